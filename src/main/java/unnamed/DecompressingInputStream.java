/*
 * Wraps an InputStream and inflates its bytes through a ZLibStream. A 512-byte buffer is refilled
 * from the source whenever the stream has consumed its pending input. read loops until at least
 * one output byte is produced, the source ends, or the stream reports state 1. Any other state but
 * 0 throws MalformedDataException.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public class DecompressingInputStream extends InputStream {
	protected ZLibStream stream;

	protected int bufferSize = 512;
	protected byte[] buffer;
	protected int flushMode;

	protected boolean compressing;

	protected byte singleByte[];
	protected InputStream input;
	private boolean endOfInput;

	public DecompressingInputStream(InputStream input) {
		this(input, false);
	}

	public DecompressingInputStream(InputStream input, boolean nowrap) {
		stream = new ZLibStream();
		flushMode = 0;
		buffer = new byte[bufferSize];
		singleByte = new byte[1];
		this.input = null;
		endOfInput = false;
		this.input = input;
		stream.initDecompress(nowrap);
		compressing = false;
		stream.inputBuffer = buffer;
		stream.inputIndex = 0;
		stream.availIn = 0;
	}

	public int read() throws IOException {
		if (read(singleByte, 0, 1) == -1) {
			return -1;
		} else {
			return singleByte[0] & 0xff;
		}
	}

	/**
	 * Keeps calling the stream while nothing has been written and the state is 0. The result is
	 * size minus the remaining availOut; for example, size 100 with availOut 40 left returns 60.
	 */
	public int read(byte b[], int start, int size) throws IOException {
		if (size == 0) {
			return 0;
		}
		int state;
		stream.outputBuffer = b;
		stream.outputIndex = start;
		stream.availOut = size;
		do {
			if (stream.availIn == 0 && !endOfInput) {
				stream.inputIndex = 0;
				stream.availIn = input.read(buffer, 0, bufferSize);
				if (stream.availIn == -1) {
					stream.availIn = 0;
					endOfInput = true;
				}
			}
			if (compressing) {
				state = stream.compress(flushMode);
			} else {
				state = stream.decompress(flushMode);
			}
			// Once the source has ended, state -5 means no further progress is possible, so this
			// is reported as end of stream.
			if (endOfInput && state == -5) {
				return -1;
			}
			if (state != 0 && state != 1) {
				throw new MalformedDataException(((compressing ? "de" : "in") + "flating: ") + stream.message);
			}
			if ((endOfInput || state == 1) && stream.availOut == size) {
				return -1;
			}
		} while (stream.availOut == size && state == 0);
		return size - stream.availOut;
	}

	/**
	 * Reads at most 512 bytes per call, so the returned count can be smaller than n.
	 */
	public long skip(long n) throws IOException {
		int size = 512;
		if (n < size) {
			size = (int) n;
		}
		byte data[] = new byte[size];
		return read(data);
	}

	public void close() throws IOException {
		input.close();
	}
}
