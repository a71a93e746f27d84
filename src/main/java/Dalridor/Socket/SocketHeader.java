/*
 * Packs three ints (type, body length, per-chunk length) into a fixed 12-byte header, each written
 * low byte first at offsets 0, 4 and 8. The bytes are built once in the constructor, so the fields
 * only serve toString and later changes to them do not alter the buffer.
 */
package Dalridor.Socket;

/**
 * 封装的socket中所用的报文头信息，共12字节，可封装在通信报文的开头
 * 含成员nType表示报文类型，通信双方必须约定这个值
 * nSize表示报文数据长度
 * nEach 当增量传输时表示每次的长度
 */
public class SocketHeader {
    private byte[] buf = new byte[12];
    int nType = 0;
    int nSize = 0;
    int nEach = 0;

    /**
     * Low byte first: 0x01020304 becomes the bytes 04 03 02 01.
     */
    private static byte[] toLH(int n) {
        byte[] b = new byte[4];
        b[0] = (byte) (n & 0xff);
        b[1] = (byte) (n >> 8 & 0xff);
        b[2] = (byte) (n >> 16 & 0xff);
        b[3] = (byte) (n >> 24 & 0xff);
        return b;
    }

    private static byte[] toLH(float f) {
        return toLH(Float.floatToRawIntBits(f));
    }

    public SocketHeader(int nType, int nSize, int nEach){
        this.nType  = nType;
        this.nSize  = nSize;
        this.nEach  = nEach;
        byte[] temp = toLH(nType);
        System.arraycopy(temp, 0, buf, 0, temp.length);
        temp = toLH(nSize);
        System.arraycopy(temp, 0, buf, 4, temp.length);
        temp = toLH(nEach);
        System.arraycopy(temp, 0, buf, 8, temp.length);
    }
    /**
     * Returns the internal array itself, so writing into it changes this header's bytes.
     */
    public byte[] getBuf(){
        return buf;
    }

    @Override
    public String toString() {
        return "SocketHeader{" +
                "nType=" + nType +
                ", nSize=" + nSize +
                ", nEach=" + nEach +
                '}';
    }

    /**
     * Prints 12, the header's fixed size.
     */
    public static void main(String[] args){
        byte[] b = new SocketHeader(0 ,1 ,1).getBuf();
        System.out.println(b.length);
    }
}
