/*
 * Checks Sha1Digest against the JDK's SHA-1 MessageDigest for the salted signature and for inputs
 * at padding boundaries. It also checks hex encoding and decoding.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.security.MessageDigest;
import org.junit.Test;

public class Sha1DigestTest {

    /**
     * Reference digest from the platform's SHA-1 implementation.
     */
    private static byte[] jdk(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }

    @Test
    public void signsClientIdPasswordAndNonceLikeTheJdk() throws Exception {
        // The nonce includes 0x00 and 0xff, so signed-byte handling is exercised.
        byte[] nonce = {(byte) 0x9f, 0x00, 0x7a, (byte) 0xff, 0x10};
        byte[] signed = Sha1Digest.getInstance().digestWithSalt("client-7", "s3cret", nonce);
        // The expected input is the client id (8 bytes), then the password (6), then the nonce;
        // the 20-byte result is SHA-1's output length.
        byte[] input = new byte[8 + 6 + nonce.length];
        System.arraycopy("client-7s3cret".getBytes(), 0, input, 0, 14);
        System.arraycopy(nonce, 0, input, 14, nonce.length);
        assertEquals(20, signed.length);
        assertArrayEquals(jdk(input), signed);
        // The HTTP form takes the nonce as hex and gives lowercase hex.
        Digest dg = Sha1Digest.getInstance();
        // The string overload takes the nonce as hex, and "9f007aff10" is the same five bytes as
        // the array.
        assertEquals(dg.toHex(signed), dg.toHex(dg.digestWithSalt("client-7", "s3cret", "9f007aff10")));
    }

    @Test
    public void paddingBoundariesMatchTheJdk() throws Exception {
        // 55 and 56 straddle the point where the 0x80 byte and the 8-byte length no longer fit one
        // 64-byte block (55 + 1 + 8 = 64); 119 and 120 do the same at two blocks.
        int[] lengths = {0, 55, 56, 63, 64, 65, 119, 120, 1000};
        for (int i = 0; i < lengths.length; i++) {
            byte[] data = new byte[lengths[i]];
            for (int j = 0; j < data.length; j++) {
                // A deterministic pattern; the byte cast wraps, e.g. j = 1 gives 237, stored as
                // -19.
                data[j] = (byte) (j * 37 + 200);
            }
            assertArrayEquals("length " + lengths[i], jdk(data), ((Sha1Digest) Sha1Digest.getInstance()).sha1(data));
        }
    }

    @Test
    public void hexRoundTripsAndRejectsOddLength() {
        Digest dg = Sha1Digest.getInstance();
        byte[] b = {0x0a, (byte) 0xff, 0x00, (byte) 0x80};
        assertEquals("0aff0080", dg.toHex(b));
        // Uppercase hex parses to the same bytes.
        assertArrayEquals(b, dg.fromHex("0AFF0080"));
        // Odd-length hex yields an empty array, not an exception.
        assertEquals(0, dg.fromHex("abc").length);
    }
}
