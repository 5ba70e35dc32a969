/*
 * Sends HTTP requests through clients from RequestClientFactory, replacing the factory's timeout
 * with the caller's value.
 */
package app.net;

import app.http.HttpClient;
import app.http.HttpResponse;

import com.android.volley.EncryptTool;

import java.nio.charset.Charset;

public class RequestHelper {

    // 以随机密钥加密地址和请求体后发送 POST 请求
    public static HttpResponse postEncryptedRequest(String urlStr, int timeout, String bodyPlain) {
        // A new random key on each call encrypts both the URL path and the body with AES/ECB, and
        // the same key is also placed in a request header.
        String key = EncryptTool.getRandomKey();
        HttpClient client = RequestClientFactory.getClient();
        client.setTimeout(timeout);
        client.addHeader("", "" + key);
        return client.post(EncryptTool.getEncryptUrlPathFromOrigin(urlStr, key), "application/x-www-form-urlencoded;charset=UTF-8", EncryptTool.encryptDataWithAES_ECB_PKCS7Padding(bodyPlain, key).getBytes(Charset.forName("UTF-8")));
    }

    public static HttpResponse getRequest(String urlStr, int timeout) {
        HttpClient client = RequestClientFactory.getClient();
        client.setTimeout(timeout);
        return client.get(urlStr, null);
    }

}
