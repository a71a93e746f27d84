/*
 * Checks that SocketHeader writes each int field lowest byte first, and that its main prints the
 * header length, 12.
 */
package Dalridor.Socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import org.junit.Test;

public class SocketHeaderTest {
    @Test
    public void fieldsLandLowestByteFirst() {
        // 300 is 0x012C, so 0x2C comes before 0x01, and -1 fills its four bytes with 0xff.
        assertArrayEquals(new byte[]{1, 0, 0, 0, 0x2C, 0x01, 0, 0, -1, -1, -1, -1},
                new SocketHeader(1, 300, -1).getBuf());
    }

    @Test
    public void mainPrintsHeaderLength() {
        PrintStream old = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            SocketHeader.main(new String[0]);
        } finally {
            // Restoring System.out in finally keeps later output visible even if main throws.
            System.setOut(old);
        }
        assertEquals("12", printed.toString().trim());
    }
}
