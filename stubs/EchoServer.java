/*
 * Stand-in for the server that SendData talks to; the real server is not part of this project.
 * Run as: java stubs/EchoServer.java PORT
 * It listens on the loopback address only and, for each connection, reads one framed request
 * (12-byte header, then as many body bytes as the length at offset 4 says, lowest byte first),
 * answers with a header (type 0, length and per-chunk length = body byte count) and the same body,
 * and closes the connection.
 */
import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class EchoServer {
    public static void main(String[] args) throws Exception {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress())) {
            System.out.println("listening on " + server.getLocalSocketAddress());
            while (true) {
                try (Socket client = server.accept()) {
                    DataInputStream in = new DataInputStream(client.getInputStream());
                    byte[] header = new byte[12];
                    in.readFully(header);
                    int n = (header[4] & 0xff) | (header[5] & 0xff) << 8 | (header[6] & 0xff) << 16 | (header[7] & 0xff) << 24;
                    byte[] body = new byte[n];
                    in.readFully(body);
                    byte[] size = {(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
                    OutputStream out = client.getOutputStream();
                    out.write(new byte[4]);
                    out.write(size);
                    out.write(size);
                    out.write(body);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
