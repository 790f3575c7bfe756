/*
 * Static helpers that forward each primitive read and write straight to the given DataInput or
 * DataOutput, plus a buffer reset and an interrupt-aware sleep.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * The primitives under DataIo (big-endian, through DataInput/DataOutput), and a plain sleep.
 */
public class Sleeper {

    /** Reads len bytes fully into a new array, placed from offset off. */
    public static byte[] readBytes(DataInput in, int off, int len) throws IOException {
        // The array is sized off + len and only the last len slots are filled; for example, off 2
        // and len 3 give five bytes with data at indices 2..4. readFully throws EOFException if
        // the stream ends first.
        byte[] b = new byte[off + len];
        in.readFully(b, off, len);
        return b;
    }

    public static byte readByte(DataInput in) throws IOException { return in.readByte(); }

    public static short readShort(DataInput in) throws IOException { return in.readShort(); }

    public static int readInt(DataInput in) throws IOException { return in.readInt(); }

    public static long readLong(DataInput in) throws IOException { return in.readLong(); }

    public static float readFloat(DataInput in) throws IOException { return in.readFloat(); }

    public static double readDouble(DataInput in) throws IOException { return in.readDouble(); }

    public static boolean readBoolean(DataInput in) throws IOException { return in.readBoolean(); }

    public static void writeByte(DataOutput out, byte v) throws IOException { out.writeByte(v); }

    public static void writeShort(DataOutput out, short v) throws IOException { out.writeShort(v); }

    public static void writeInt(DataOutput out, int v) throws IOException { out.writeInt(v); }

    public static void writeLong(DataOutput out, long v) throws IOException { out.writeLong(v); }

    public static void writeFloat(DataOutput out, float v) throws IOException { out.writeFloat(v); }

    public static void writeDouble(DataOutput out, double v) throws IOException { out.writeDouble(v); }

    public static void writeBoolean(DataOutput out, boolean v) throws IOException { out.writeBoolean(v); }

    public static void reset(ByteArrayOutputStream buffer) {
        // Empties the buffer for reuse, so later writes start again at index 0.
        buffer.reset();
    }

    public static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // The interrupt is caught here but the flag is set again, so the sleep just ends early
            // and callers can still see the interrupt.
            Thread.currentThread().interrupt();
        }
    }
}
