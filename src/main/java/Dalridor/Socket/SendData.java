/*
 * Sends one GBK-encoded text message over a new TCP connection and returns the peer's GBK-decoded
 * reply, or null when no full reply arrives. The message goes out as a 12-byte SocketHeader
 * followed by the body; the reply is read as a 12-byte header whose length field sets how many
 * body bytes to read. The socket and its streams live in fields shared by the private steps, so
 * each call opens and closes its own connection, and calls on one instance must not overlap.
 */
package Dalridor.Socket;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.Socket;

public class SendData {
    Socket client;
    InputStream in;
    OutputStream out;
    String ip;
    int port;

    public SendData(String ip,int port){
        this.ip = ip;
        this.port = port;
    }
    /**
     * 初始化链接
     */
    private void linkToServer(){
        // Reset first so a failed connect leaves client null, which send checks before trying to
        // read.
        client = null;
        try {
            client = new Socket(ip,port);
            // Each later read blocks at most 30 seconds; a timeout surfaces as an IOException in
            // the receive steps.
            client.setSoTimeout(30000);
            in = client.getInputStream();
            out = client.getOutputStream();
        } catch (ConnectException ce) {
            ce.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    public String send(String inxml) {
        sendMessageToServer(inxml);
        // A failed connection has been printed; there is no reply, so null is returned.
        if (client == null) {
            return null;
        }
        return recvMessageToClient();
    }

    private void sendMessageToServer(String sendmessage){
        linkToServer();//创建一个客户端连接
        try {
            //获取发送报文的必要信息，字节数组和长度
            byte[] sendmessagebuf = sendmessage.getBytes("GBK");
            int sendmessagebuflen = sendmessagebuf.length;
            //创建报文头对象（类型，报文长度，每次长度）
            SocketHeader sendsh = new SocketHeader(0, sendmessagebuflen, sendmessagebuflen);
            //获取报文头的字节数组
            byte[] sendShbuf = sendsh.getBuf();
            //发送（写入）报文头
            out.write(sendShbuf, 0, sendShbuf.length);
            //flush确保字节输出流中的数据被写入底层流中
            out.flush();
            //发送（写入）报文数据
            out.write(sendmessagebuf, 0, sendmessagebuf.length);
            out.flush();
        } catch (NullPointerException e) {
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private String recvMessageToClient(){
        String datas = null;
        //接受报文头
        byte[] recvbuff = new byte[12];
        try{
            new DataInputStream(in).readFully(recvbuff);
        }catch(IOException e1){
            // A header cut short or not read means no reply: null is returned.
            e1.printStackTrace();
            closeResource();
            return datas;
        }
        //获取报文数据区长度
        int nSize = NumberUtil.byte2Int4C(recvbuff, 4);
        if (nSize < 0) {
            closeResource();
            return datas;
        }
        ByteArrayOutputStream recvmessage = new ByteArrayOutputStream();
        // The buffer is capped at 8192 bytes so a large announced length is not allocated at once;
        // a 20000-byte body is read as 8192, 8192 and 3616 bytes.
        byte[] chunk = new byte[Math.min(nSize, 8192)];
        //接收报文数据
        try {
            int nReadCount = 0;
            int nOnce = 0;
            // With nSize 0 the loop runs once, reads 0 bytes and stops, which yields an empty
            // string.
            do {
                // Never asks for more than what remains, so bytes past the announced body are left
                // unread.
                nOnce = in.read(chunk, 0, Math.min(chunk.length, nSize - nReadCount));
                if (nOnce < 0) {
                    //对方已关闭连接
                    break;
                }
                recvmessage.write(chunk, 0, nOnce);
                nReadCount += nOnce;
            }while (nReadCount < nSize);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A body cut short (closed, reset or timed out connection) is no reply: null is returned.
        if (recvmessage.size() < nSize) {
            closeResource();
            return datas;
        }
        try {
            datas = new String(recvmessage.toByteArray(), "GBK");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        closeResource();
        return  datas;
    }
    /**
     * Called on every receive path, so a connection is never reused for a second exchange.
     */
    private void closeResource(){
        try {
            in.close();
            out.close();
            client.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
