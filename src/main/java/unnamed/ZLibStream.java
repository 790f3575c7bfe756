/*
 * Holds the shared buffers, positions and counters of a zlib-style stream and routes calls to a
 * compressor or decompressor state made by the matching init method. Callers set the input and
 * output buffers, indices and available counts before each compress or decompress call, and the
 * states advance those fields. compress and decompress return -2 until their init method has run.
 */
package unnamed;

public class ZLibStream {
    public byte[] inputBuffer;
    public int inputIndex;
    public int availIn;
    public long totalIn;
    public byte[] outputBuffer;
    public int outputIndex;
    public int availOut;
    public long totalOut;
    public String message;
    CompressorState compressorState;
    DecompressorState decompressorState;
    int flushMode;
    /**
     * Running Adler-32 value, updated by readInput as input is consumed.
     */
    public long adler;
        
    Adler32Calculator checksum;
    public ZLibStream() {
        checksum = new Adler32Calculator();
    }

    public int initDecompress(boolean noHeader) {
        return this.initDecompressWindow(15, noHeader);
    }

    /**
     * Negative window bits tell the state that no header is present. initDecompress passes the
     * default of 15.
     */
    public int initDecompressWindow(int windowBits, boolean noHeader) {
        this.decompressorState = new DecompressorState();
        return this.decompressorState.init(this, noHeader ? -windowBits : windowBits);
    }

    public int decompress(int flush) {
        if (this.decompressorState == null) {
            return -2;
        } else {
            return this.decompressorState.process(this, flush);
        }
    }

    public int initCompress(int level) {
        return this.initCompressLevel(level, 15);
    }

    public int initCompressLevel(int level, int wbits) {
        return this.initCompressLevelNoWrap(level, wbits, false);
    }

    public int initCompressLevelNoWrap(int level, int wbits, boolean noWrap) {
        this.compressorState = new CompressorState();
        return this.compressorState.init(this, level, noWrap ? -wbits : wbits);
    }

    public int compress(int f) {
        if (this.compressorState == null) {
            return -2;
        } else {
            return this.compressorState.process(this, f);
        }
    }

    /**
     * Clears the state afterwards, so later compress and endCompress calls return -2.
     */
    public int endCompress() {
        if (this.compressorState == null) {
            return -2;
        } else {
            int ret = this.compressorState.end();
            this.compressorState = null;
            return ret;
        }
    }


    /**
     * Copies as much pending compressed output as fits in availOut and advances the output and
     * pending positions. For example, 300 pending with availOut 100 copies 100 and leaves 200.
     * Once all pending bytes are out, pendingOut resets to 0 so the buffer refills from its start.
     */
    void flushPending() {
        int len = this.compressorState.pending;

        if (len > this.availOut){
            len = this.availOut;
        } if (len == 0) { 
            return;
        }

        System.arraycopy(this.compressorState.pendingBuffer, this.compressorState.pendingOut, this.outputBuffer, this.outputIndex, len);

        this.outputIndex += len;
        this.compressorState.pendingOut += len;
        this.totalOut += len;
        this.availOut -= len;
        this.compressorState.pending -= len;

        if (this.compressorState.pending == 0) {
            this.compressorState.pendingOut = 0;
        }
    }

    /**
     * Moves up to length bytes from the input buffer into next and returns the count, or 0 when
     * nothing is available. The checksum is updated only when noHeader is 0. It reads
     * compressorState, so it needs initCompress to have run first.
     */
    int readInput(byte[] next, int offset, int length) {
        int n = this.availIn;

        if (n > length) {
            n = length;
        }

        if (n == 0) {
            return 0;
        }

        this.availIn -= n;

        if (this.compressorState.noHeader == 0) {
                this.adler = this.checksum.update(this.adler, this.inputBuffer, this.inputIndex, n);
        }

        System.arraycopy(this.inputBuffer, this.inputIndex, next, offset, n);
        this.inputIndex += n;
        this.totalIn += n;
        return n;   
    }

}
