/* Stands in for the game engine's native library (libcocos2djs) behind com.common.UserAppEnv:
 * jniCall hands its data back, sendDataByClient / sendAndRecvByClient are a plain TCP client
 * ("host:port"; sends "dataName\ndataBody\n", the reply is read until the server closes). */
#include <jni.h>
#include <netdb.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

JNIEXPORT jobject JNICALL Java_com_common_UserAppEnv_jniCall(JNIEnv *env, jobject self, jstring name, jobject data) {
    return data;
}

static int send_to(JNIEnv *env, jstring tcpConnect, jstring dataName, jstring dataBody, jint timeOut) {
    const char *conn = (*env)->GetStringUTFChars(env, tcpConnect, NULL);
    char host[256];
    snprintf(host, sizeof host, "%s", conn);
    (*env)->ReleaseStringUTFChars(env, tcpConnect, conn);
    char *port = strrchr(host, ':');
    if (port == NULL) return -1;
    *port++ = '\0';

    struct addrinfo hints = {0}, *addr;
    hints.ai_socktype = SOCK_STREAM;
    if (getaddrinfo(host, port, &hints, &addr) != 0) return -1;
    int fd = socket(addr->ai_family, addr->ai_socktype, addr->ai_protocol);
    struct timeval tv = {timeOut / 1000, (timeOut % 1000) * 1000};
    setsockopt(fd, SOL_SOCKET, SO_RCVTIMEO, &tv, sizeof tv);
    setsockopt(fd, SOL_SOCKET, SO_SNDTIMEO, &tv, sizeof tv);
    int ok = fd >= 0 && connect(fd, addr->ai_addr, addr->ai_addrlen) == 0;
    freeaddrinfo(addr);

    const char *name = (*env)->GetStringUTFChars(env, dataName, NULL);
    const char *body = (*env)->GetStringUTFChars(env, dataBody, NULL);
    size_t len = strlen(name) + strlen(body) + 2;
    char *msg = malloc(len + 1);
    snprintf(msg, len + 1, "%s\n%s\n", name, body);
    (*env)->ReleaseStringUTFChars(env, dataName, name);
    (*env)->ReleaseStringUTFChars(env, dataBody, body);
    for (size_t sent = 0; ok && sent < len; ) {
        ssize_t n = send(fd, msg + sent, len - sent, 0);
        ok = n > 0;
        sent += ok ? n : 0;
    }
    free(msg);
    if (!ok) {
        if (fd >= 0) close(fd);
        return -1;
    }
    shutdown(fd, SHUT_WR);
    return fd;
}

JNIEXPORT jboolean JNICALL Java_com_common_UserAppEnv_sendDataByClient(JNIEnv *env, jobject self, jstring tcpConnect, jstring dataName, jstring dataBodyStr, jint timeOut) {
    int fd = send_to(env, tcpConnect, dataName, dataBodyStr, timeOut);
    if (fd < 0) return JNI_FALSE;
    close(fd);
    return JNI_TRUE;
}

JNIEXPORT jstring JNICALL Java_com_common_UserAppEnv_sendAndRecvByClient(JNIEnv *env, jobject self, jstring tcpConnect, jstring dataName, jstring dataBodyStr, jint timeOut) {
    int fd = send_to(env, tcpConnect, dataName, dataBodyStr, timeOut);
    if (fd < 0) return NULL;
    size_t size = 0, cap = 4096;
    char *reply = malloc(cap);
    ssize_t n;
    while ((n = recv(fd, reply + size, cap - size - 1, 0)) > 0) {
        size += n;
        if (cap - size < 2) reply = realloc(reply, cap *= 2);
    }
    close(fd);
    reply[size] = '\0';
    jstring result = n < 0 ? NULL : (*env)->NewStringUTF(env, reply);
    free(reply);
    return result;
}
