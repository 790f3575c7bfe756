/*
 * Checks Adler32Calculator.update(seed, data, offset, length) against java.util.zip.Adler32 on
 * 12000 patterned bytes. The result of the first 5000 bytes is passed in as the seed for the next
 * 7000.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.zip.Adler32;
import org.junit.Test;

public class Adler32CalculatorTest {

    @Test
    public void matchesTheJdkOverLongBlocksAndRunningSums() {
        byte[] data = new byte[12000];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (i * 31 + 7);
        }
        Adler32 jdk = new Adler32();
        jdk.update(data, 0, 5000);
        // 1 is Adler-32's initial value, so this is the checksum of the first block alone.
        long running = new Adler32Calculator().update(1L, data, 0, 5000);
        assertEquals(jdk.getValue(), running);
        jdk.update(data, 5000, 7000);
        assertEquals(jdk.getValue(), new Adler32Calculator().update(running, data, 5000, 7000));
    }
}
