package Dalridor.Socket;

/**
 * 字节与数字的转换
 */
public class NumberUtil {
    /**
     * Reads the int stored at b[offset..offset+3], lowest byte first, the reverse of
     * SocketHeader.toLH(int).
     */
    public static int byte2Int4C(byte[] b, int offset) {
        return (b[offset] & 0xff)
                | (b[offset + 1] & 0xff) << 8
                | (b[offset + 2] & 0xff) << 16
                | (b[offset + 3] & 0xff) << 24;
    }
}
