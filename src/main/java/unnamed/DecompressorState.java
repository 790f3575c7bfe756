package unnamed;

import com.jcraft.jzlib.ZStream;

/**
 * The decompressor behind ZLibStream.decompress: hands the
 * stream's windows to jzlib's inflater and copies the advanced indices, totals, Adler-32 and
 * message back. Returns jzlib's codes (0 ok, 1 end of stream, below 0 an error).
 */
public class DecompressorState {

    private final ZStream z = new ZStream();

    /** windowBits 8..15 for a zlib stream, negative for raw deflate data. */
    public int init(ZLibStream zs, int windowBits) {
        return z.inflateInit(windowBits < 0 ? -windowBits : windowBits, windowBits < 0);
    }

    public int process(ZLibStream zs, int flush) {
        z.next_in = zs.inputBuffer;
        z.next_in_index = zs.inputIndex;
        z.avail_in = zs.availIn;
        z.next_out = zs.outputBuffer;
        z.next_out_index = zs.outputIndex;
        z.avail_out = zs.availOut;
        long in = z.total_in;
        long out = z.total_out;
        int r = z.inflate(flush);
        zs.inputIndex = z.next_in_index;
        zs.availIn = z.avail_in;
        zs.totalIn += z.total_in - in;
        zs.outputIndex = z.next_out_index;
        zs.availOut = z.avail_out;
        zs.totalOut += z.total_out - out;
        zs.adler = z.getAdler();
        zs.message = z.msg;
        return r;
    }
}
