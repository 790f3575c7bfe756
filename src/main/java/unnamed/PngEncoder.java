/*
 * Builds a whole PNG file in memory: the signature, an IHDR chunk with width, height and the
 * format bytes, one IDAT chunk holding all scanlines deflated together, and an empty IEND chunk.
 * Pixels come from four parallel arrays, one byte per pixel each, interleaved red, green, blue,
 * alpha. The channel helpers produce such arrays from an Image's ARGB pixels, so the four arrays
 * for one encode are taken from the same image. Each array needs at least w*h entries.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Image;

import com.jcraft.jzlib.CRC32;
import com.jcraft.jzlib.DeflaterOutputStream;

/**
 * Encodes an image as an 8-bit RGBA PNG from its four channels (red, green, blue, alpha), one
 * byte per pixel each, rows top to bottom.
 */
public class PngEncoder {
    /**
     * Written first, before any chunk.
     */
    private static final byte[] SIGNATURE = { (byte) 137, 80, 78, 71, 13, 10, 26, 10 };

    public static byte[] encode(int w, int h, byte[] red, byte[] green, byte[] blue, byte[] alpha)
            throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(SIGNATURE);
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream hd = new DataOutputStream(header);
        hd.writeInt(w);
        hd.writeInt(h);
        hd.write(new byte[] { 8, 6, 0, 0, 0 }); // depth 8, RGBA, deflate, no filter, no interlace
        writeChunk(png, "IHDR", header.toByteArray());

        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        DeflaterOutputStream z = new DeflaterOutputStream(raw);
        // The index i runs on across rows, so pixel (x, y) is i = y*w + x; an array shorter than
        // w*h throws ArrayIndexOutOfBoundsException.
        for (int y = 0, i = 0; y < h; y++) {
            z.write(0); // filter type None
            for (int x = 0; x < w; x++, i++) {
                z.write(red[i]);
                z.write(green[i]);
                z.write(blue[i]);
                z.write(alpha[i]);
            }
        }
        // Closing finishes the deflate stream; raw holds the complete compressed data only after
        // this.
        z.close();
        writeChunk(png, "IDAT", raw.toByteArray());
        writeChunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    /**
     * Chunk layout is the data length as a big-endian int, the type, the data, then a CRC computed
     * over the type and data but not the length.
     */
    private static void writeChunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream out = new DataOutputStream(png);
        byte[] typeBytes = type.getBytes();
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes, 0, typeBytes.length);
        crc.update(data, 0, data.length);
        // The CRC value is a long; the cast keeps its low 32 bits, which writeInt writes
        // big-endian.
        out.writeInt((int) crc.getValue());
    }

    /**
     * Reads the whole image on every call, so taking four channels makes four full getRGB passes.
     * The byte cast keeps the low 8 bits after the shift, e.g. 0x80FF4020 gives 0x40 for shift 8
     * and 0x80 for shift 24.
     */
    private static byte[] channel(Image img, int shift) {
        int[] argb = new int[img.getWidth() * img.getHeight()];
        img.getRGB(argb, 0, img.getWidth(), 0, 0, img.getWidth(), img.getHeight());
        byte[] c = new byte[argb.length];
        for (int i = 0; i < argb.length; i++) {
            c[i] = (byte) (argb[i] >> shift);
        }
        return c;
    }

    public static byte[] redChannel(Image img) {
        return channel(img, 16);
    }

    public static byte[] greenChannel(Image img) {
        return channel(img, 8);
    }

    public static byte[] blueChannel(Image img) {
        return channel(img, 0);
    }

    public static byte[] alphaChannel(Image img) {
        return channel(img, 24);
    }
}
