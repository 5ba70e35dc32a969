/*
 * Checks UserAppEnv's helpers against real loopback sockets. jniCallHelper returns the argument it
 * is given. A fire-and-forget send and a send-then-read go to a local peer thread. The same sends
 * then go to a port with no listener.
 */
package com.common.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class UserAppEnvTest {

    @Test
    public void helpersReachTheEngineLibrary() throws Exception {
        UserAppEnv env = new UserAppEnv();
        assertEquals("level-3", env.jniCallHelper("loadLevel", "level-3"));

        List<String> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, and backlog 2 covers the two connections the
        // helpers open.
        try (ServerSocket peer = new ServerSocket(0, 2, InetAddress.getLoopbackAddress())) {
            Thread thread = new Thread(() -> {
                // Serves exactly two connections in order. Each request is read until the client
                // shuts its output, then recorded, and only then is ack written back.
                for (int i = 0; i < 2; i++) {
                    try (Socket socket = peer.accept()) {
                        received.add(readAll(socket.getInputStream()));
                        socket.getOutputStream().write("ack".getBytes());
                    } catch (Exception ignored) {
                    }
                }
            });
            thread.start();
            String connect = "127.0.0.1:" + peer.getLocalPort();
            // Both helpers take host:port, a name, a JSON payload and a timeout in milliseconds.
            // The first reports only whether the send worked; the second returns the peer's reply.
            assertEquals(true, env.sendDataByClientHelper(connect, "score", "{\"s\":1}", 2000));
            assertEquals("ack", env.sendAndRecvByClientHelper(connect, "hello", "{}", 2000));
            // The join is bounded so a stuck accept cannot hang the test. Closing the server
            // socket then makes accept throw, which the thread ignores.
            thread.join(2000);
        }
        // On the wire each message is the name, a newline, the payload and a newline, and the list
        // order shows the two helpers ran one after the other.
        assertEquals(List.of("score\n{\"s\":1}\n", "hello\n{}\n"), received);
    }

    @Test
    public void helpersReportAnUnreachablePeer() throws Exception {
        int port;
        // Binding and closing at once leaves a port that nothing listens on.
        try (ServerSocket closed = new ServerSocket(0)) {
            port = closed.getLocalPort();
        }
        UserAppEnv env = new UserAppEnv();
        // An unreachable peer gives false and null, not an exception.
        assertEquals(false, env.sendDataByClientHelper("127.0.0.1:" + port, "score", "{}", 1000));
        assertNull(env.sendAndRecvByClientHelper("127.0.0.1:" + port, "hello", "{}", 1000));
    }

    private static String readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[256];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
