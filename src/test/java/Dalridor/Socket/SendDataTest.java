package Dalridor.Socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import org.junit.Test;

public class SendDataTest {
    private byte[] request = new byte[12 + 5];

    /**
     * Sends "hello" to a one-connection loopback server that keeps the request and answers with a
     * header whose length is nSize, then body.
     */
    private String send(final int nSize, final byte[] body) throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept()) {
                new DataInputStream(c.getInputStream()).readFully(request);
                OutputStream out = c.getOutputStream();
                out.write(new byte[]{0, 0, 0, 0, (byte) nSize, (byte) (nSize >> 8),
                        (byte) (nSize >> 16), (byte) (nSize >> 24), 0, 0, 0, 0});
                out.write(body);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
        String reply = new SendData("127.0.0.1", server.getLocalPort()).send("hello");
        thread.join();
        return reply;
    }

    @Test
    public void sendsFramedRequestAndReadsLongGbkReply() throws Exception {
        StringBuilder text = new StringBuilder();
        while (text.length() < 8000) {
            text.append("<r>报文数据</r>");
        }
        byte[] body = text.toString().getBytes("GBK");
        assertEquals(text.toString(), send(body.length, body));
        assertArrayEquals(new byte[]{0, 0, 0, 0, 5, 0, 0, 0, 5, 0, 0, 0, 'h', 'e', 'l', 'l', 'o'},
                request);
    }

    @Test
    public void negativeReplyLengthGivesNullAndZeroGivesEmpty() throws Exception {
        assertNull(send(-1, new byte[0]));
        assertEquals("", send(0, new byte[0]));
    }
}
