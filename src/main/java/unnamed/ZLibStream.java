package unnamed;

/**
 * Shared state for the codec. The caller sets the input and output windows, and the engine
 * advances the indices and totals.
 */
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
    InflateState inflateState;
    DeflateState deflateState;
    int flushMode;
    public long adler;
        
    Adler32Calculator checksum;
    public ZLibStream() {
        checksum = new Adler32Calculator();
    }

    public int initDeflate(boolean noHeader) {
        return this.initDeflateLevel(15, noHeader);
    }

    public int initDeflateLevel(int level, boolean noHeader) {
        this.deflateState = new DeflateState();
        // A negative value selects raw data without header or checksum, following the zlib
        // convention.
        return this.deflateState.init(this, noHeader ? -level : level);
    }

    public int deflate(int flush) {
        // Returns -2 when the matching init was never called.
        if (this.deflateState == null) {
            return -2;
        } else {
            return this.deflateState.process(this, flush);
        }
    }

    public int initInflate(int windowBits) {
        return this.initInflateWindow(windowBits, 15);
    }

    public int initInflateWindow(int flush, int wbits) {
        return this.initInflateWindowNoWrap(flush, wbits, false);
    }

    public int initInflateWindowNoWrap(int flush, int wbits, boolean noWrap) {
        this.inflateState = new InflateState();
        return this.inflateState.init(this, flush, noWrap ? -wbits : wbits);
    }

    public int inflate(int f) {
        if (this.inflateState == null) {
            return -2;
        } else {
            return this.inflateState.process(this, f);
        }
    }

    /**
     * Clears the state afterwards, so later inflate and endInflate calls return -2.
     */
    public int endInflate() {
        if (this.inflateState == null) {
            return -2;
        } else {
            int ret = this.inflateState.end();
            this.inflateState = null;
            return ret;
        }
    }


    /**
     * Copies as much pending output as fits. For example, 300 pending with availOut 100 copies 100
     * and leaves 200.
     */
    void flushPending() {
        int len = this.inflateState.pending;

        if (len > this.availOut){
            len = this.availOut;
        } if (len == 0) { 
            return;
        }

        System.arraycopy(this.inflateState.pendingBuffer, this.inflateState.pendingOut, this.outputBuffer, this.outputIndex, len);

        this.outputIndex += len;
        this.inflateState.pendingOut += len;
        this.totalOut += len;
        this.availOut -= len;
        this.inflateState.pending -= len;

        // Once drained, the next pending data starts again at the front of the buffer.
        if (this.inflateState.pending == 0) {
            this.inflateState.pendingOut = 0;
        }
    }

    /**
     * Moves up to length input bytes into next and advances the input window. Returns 0 when there
     * is no input or length is 0.
     */
    int drainOutput(byte[] next, int offset, int length) {
        int n = this.availIn;

        if (n > length) {
            n = length;
        }

        if (n == 0) {
            return 0;
        }

        this.availIn -= n;

        // Adler-32 is updated only for wrapped streams, over exactly the bytes taken here.
        if (this.inflateState.noHeader == 0) {
                this.adler = this.checksum.update(this.adler, this.inputBuffer, this.inputIndex, n);
        }

        System.arraycopy(this.inputBuffer, this.inputIndex, next, offset, n);
        this.inputIndex += n;
        this.totalIn += n;
        return n;   
    }

}
