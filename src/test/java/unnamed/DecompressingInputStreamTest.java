/*
 * Round-trips a 5000-byte pattern through java.util.zip.Deflater and DecompressingInputStream,
 * zlib-wrapped and raw, and checks that a damaged trailer gives MalformedDataException.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import org.junit.Test;

public class DecompressingInputStreamTest {

    private static byte[] body() {
        byte[] data = new byte[5000];
        for (int i = 0; i < data.length; i++) {
            // The product of two residues repeats, giving Deflater patterns to compress.
            data[i] = (byte) ((i % 97) * (i % 13));
        }
        return data;
    }

    private static byte[] compress(byte[] data, boolean raw) {
        // The second argument is nowrap: true drops the zlib header and Adler-32 trailer, and the
        // stream is given the same flag.
        Deflater d = new Deflater(6, raw);
        d.setInput(data);
        d.finish();
        // Only one deflate call is made, so this buffer must hold the whole compressed stream.
        byte[] buf = new byte[data.length + 64];
        int n = d.deflate(buf);
        byte[] out = new byte[n];
        System.arraycopy(buf, 0, out, 0, n);
        return out;
    }

    private static byte[] inflate(byte[] zipped, boolean raw) throws IOException {
        // Read like ReaderLoop does for a type-7 PDU, through a buffer smaller than the output.
        DecompressingInputStream in = new DecompressingInputStream(new ByteArrayInputStream(zipped), raw);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[300];
        int read;
        // Loops until read returns 0 or less; with a 300-byte buffer the 5000 bytes take at least
        // 17 reads.
        while ((read = in.read(buffer)) > 0) {
            out.write(buffer, 0, read);
        }
        return out.toByteArray();
    }

    @Test
    public void inflatesAZlibPduAndARawOne() throws IOException {
        byte[] data = body();
        assertArrayEquals(data, inflate(compress(data, false), false));
        assertArrayEquals(data, inflate(compress(data, true), true));
    }

    @Test
    public void corruptDataIsMalformed() throws IOException {
        byte[] zipped = compress(body(), false);
        zipped[zipped.length - 1] ^= 0x55; // breaks the Adler-32 trailer
        try {
            inflate(zipped, false);
            fail();
        } catch (MalformedDataException expected) {
        }
    }
}
