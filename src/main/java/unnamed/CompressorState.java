package unnamed;

import com.jcraft.jzlib.ZStream;

/**
 * The compressor behind ZLibStream.compress, on jzlib's deflater.
 * Input comes through ZLibStream.readInput (which keeps the Adler-32 when noHeader is 0); output
 * collects in pendingBuffer and leaves through ZLibStream.flushPending.
 */
public class CompressorState {

    int pending;
    byte[] pendingBuffer = new byte[512];
    int pendingOut;
    int noHeader;

    private final ZStream z = new ZStream();
    private int status;

    /** bits negative for raw output without header and checksum. */
    public int init(ZLibStream zs, int level, int bits) {
        noHeader = bits < 0 ? 1 : 0;
        zs.adler = 1;
        z.avail_in = 0;
        status = 0;
        return z.deflateInit(level, bits < 0 ? -bits : bits, bits < 0);
    }

    /** Returns 1 once the stream has ended and all its output has left. */
    public int process(ZLibStream zs, int flush) {
        while (true) {
            zs.flushPending();
            if (pending > 0 || status == 1) {
                return pending > 0 ? 0 : 1;
            }
            if (z.avail_in == 0) {
                z.next_in = new byte[zs.availIn];
                z.next_in_index = 0;
                z.avail_in = zs.readInput(z.next_in, 0, z.next_in.length);
            }
            z.next_out = pendingBuffer;
            z.next_out_index = 0;
            z.avail_out = pendingBuffer.length;
            status = z.deflate(flush);
            zs.message = z.msg;
            pending = pendingBuffer.length - z.avail_out;
            pendingOut = 0;
            if (status < 0 || (status == 0 && pending == 0)) {
                return status;
            }
        }
    }

    public int end() {
        return z.deflateEnd();
    }
}
