/*
 * Checks SendData against a one-connection loopback server that runs on a second thread. The
 * client frames a GBK request behind a 12-byte header, and the length field at offset 4 of the
 * reply decides what send returns. The send helper starts the server, calls SendData, then joins
 * the thread, so the request bytes the server kept are complete when a test reads them.
 */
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
    /**
     * Holds a 12-byte header plus the 6 GBK bytes of "hi报文"; readFully blocks until all 18 bytes
     * arrive.
     */
    private byte[] request = new byte[12 + 6];

    /**
     * Builds a reply header with nSize stored lowest byte first at offsets 4 to 7, leaving the
     * other eight bytes zero.
     */
    private static byte[] header(int nSize) {
        return new byte[]{0, 0, 0, 0, (byte) nSize, (byte) (nSize >> 8), (byte) (nSize >> 16),
                (byte) (nSize >> 24), 0, 0, 0, 0};
    }

    /**
     * Sends "hi报文" to a one-connection loopback server that keeps the request and answers with
     * the given pieces, pausing after each, then closes (with a reset when reset is true).
     */
    private String send(final boolean reset, final byte[]... pieces) throws Exception {
        final ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        Thread thread = new Thread(() -> {
            try (ServerSocket s = server; Socket c = s.accept()) {
                new DataInputStream(c.getInputStream()).readFully(request);
                OutputStream out = c.getOutputStream();
                for (byte[] piece : pieces) {
                    out.write(piece);
                    out.flush();
                    // Pausing keeps each piece a separate arrival, so SendData has to gather reads
                    // that come split.
                    Thread.sleep(200);
                }
                // With linger on and a zero timeout, closing resets the connection instead of
                // ending it normally.
                c.setSoLinger(reset, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        thread.start();
        String reply = new SendData("127.0.0.1", server.getLocalPort()).send("hi报文");
        thread.join();
        return reply;
    }

    @Test
    public void sendsGbkRequestAndReadsLongGbkReply() throws Exception {
        StringBuilder text = new StringBuilder();
        while (text.length() < 8000) {
            text.append("<r>报文数据</r>");
        }
        byte[] body = text.toString().getBytes("GBK");
        assertEquals(text.toString(), send(false, header(body.length), body));
        assertArrayEquals(new byte[]{0, 0, 0, 0, 6, 0, 0, 0, 6, 0, 0, 0, 'h', 'i',
                (byte) 0xb1, (byte) 0xa8, (byte) 0xce, (byte) 0xc4}, request);
    }

    @Test
    public void negativeReplyLengthGivesNullAndZeroGivesEmpty() throws Exception {
        assertNull(send(false, header(-1)));
        assertEquals("", send(false, header(0)));
    }

    @Test
    public void headerInSegmentsIsReadWhole() throws Exception {
        byte[] h = header(2);
        // The header arrives split after its first two bytes, and the rest comes together with the
        // body.
        assertEquals("ok", send(false, new byte[]{h[0], h[1]}, new byte[]{h[2], h[3], h[4], h[5],
                h[6], h[7], h[8], h[9], h[10], h[11], 'o', 'k'}));
    }

    @Test
    public void missingOrCutShortReplyGivesNull() throws Exception {
        assertNull(send(false));
        // The header promises 10 body bytes, but only 2 come before the connection closes.
        assertNull(send(false, header(10), new byte[]{'o', 'k'}));
        assertNull(send(true, header(10), new byte[]{'o', 'k'}));
    }

    @Test
    public void refusedConnectionGivesNull() throws Exception {
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close();
        assertNull(new SendData("127.0.0.1", closed.getLocalPort()).send("hi"));
    }
}
