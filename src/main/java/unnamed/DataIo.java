/*
 * Static helpers for a binary format: fixed-size primitives go through Sleeper. Strings and byte
 * arrays are written as UTF-8 or raw bytes behind a length prefix of one byte, a short or an int.
 * Each readX matches the writeX with the same prefix width, so both sides must agree on the form
 * used for each field. serialize and deserialize convert Persistable objects to and from byte
 * arrays with a codec from the given MessageFactory. They log any exception and return null or
 * false instead of throwing.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;

public class DataIo
{
  /**
   * Returned for every zero-length read and shared by all callers, so it must not be written into.
   */
  private static final byte[] EMPTY_BYTES = new byte[0];

  /**
   * Stores the value most-significant byte first in offset through offset+3. For example,
   * 0x01020304 becomes bytes 01 02 03 04. All four positions must lie inside the array.
   */
  public static void writeIntBigEndian(byte[] array, int offset, int value) {
    array[(offset + 3)] = (byte)(value >>> 0);
    array[(offset + 2)] = (byte)(value >>> 8);
    array[(offset + 1)] = (byte)(value >>> 16);
    array[offset] = (byte)(value >>> 24);
  }

  public static byte[] readBytes(DataInput din, int len) throws IOException {
    if (len == 0) {
      return EMPTY_BYTES;
    }

    // Negative lengths and lengths of 200000000 or more are treated as corrupt input and rejected
    // before any read.
    if ((len < 0) || (len >= 200000000)) {
      throw new RuntimeException("impossible that this correct. Supposed to read " + len + " bytes.");
    }

    return Sleeper.readBytes(din, 0, len);
  }

  public static byte[] readByteArray(DataInput din)
    throws IOException
  {
    // Reads the int prefix written by writeByteArray.
    int len = readInt(din);
    return readBytes(din, len);
  }

  /**
   * Unlike readBytes, this one-byte length prefix (0–255) is not range-checked here.
   */
  public static String readByteString(DataInput din) throws IOException {
    // Masking with 0xFF turns a signed byte such as -1 into the length 255.
    byte[] someOrNullBytes = Sleeper.readBytes(din, 0, readByte(din) & 0xFF);

    return new String(someOrNullBytes, "UTF-8");
  }

  public static String readShortString(DataInput din) throws IOException {
    byte[] someOrNullBytes = Sleeper.readBytes(din, 0, readShort(din));

    return new String(someOrNullBytes, "UTF-8");
  }

  public static void writeByteString(DataOutput dout, String s) throws IOException
  {
    byte[] bytes = s.getBytes("UTF-8");
    // One unsigned byte of length: 0–255, which readByteString reads back.
    if (bytes.length > 255) {
      throw new IOException("string too long for a byte length: " + bytes.length);
    }
    writeByte(dout, (byte)bytes.length);
    dout.write(bytes);
  }

  public static void writeShortString(DataOutput dout, String s) throws IOException {
    byte[] bytes = s.getBytes("UTF-8");
    // The length is cast to short, so only UTF-8 lengths up to 32767 read back correctly through
    // readShortString.
    writeShort(dout, (short)bytes.length);
    dout.write(bytes);
  }

  public static void writeString(DataOutput dout, String s) throws IOException {
    // Uses the int prefix of writeByteArray. An empty string writes length 0, which readString
    // turns back into an empty string through the shared empty array.
    byte[] bytes = s.getBytes("UTF-8");
    writeByteArray(dout, bytes);
  }

  public static String readString(DataInput din) throws IOException
  {
    byte[] someOrNullBytes = readBytes(din, readInt(din));
    return new String(someOrNullBytes, "UTF-8");
  }

  public static void writeByteArray(DataOutput dout, byte[] bytes) throws IOException {
    // Null and empty arrays both encode as length 0, so a null array reads back as an empty one.
    if ((bytes == null) || (bytes.length == 0)) {
      writeInt(dout, 0);
      return;
    }
    writeInt(dout, bytes.length);
    dout.write(bytes);
  }

  public static double readDouble(DataInput din)
    throws IOException
  {
    return Sleeper.readDouble(din);
  }

  public static float readFloat(DataInput din) throws IOException {
    return Sleeper.readFloat(din);
  }

  public static int readInt(DataInput din) throws IOException {
    return Sleeper.readInt(din);
  }

  public static long readLong(DataInput din) throws IOException {
    return Sleeper.readLong(din);
  }

  public static byte readByte(DataInput din) throws IOException {
    return Sleeper.readByte(din);
  }

  public static boolean readBoolean(DataInput din) throws IOException {
    return Sleeper.readBoolean(din);
  }

  public static short readShort(DataInput din) throws IOException {
    return Sleeper.readShort(din);
  }

  public static void writeDouble(DataOutput dout, double d) throws IOException
  {
    Sleeper.writeDouble(dout, d);
  }

  public static void writeFloat(DataOutput dout, float f) throws IOException {
    Sleeper.writeFloat(dout, f);
  }

  public static void writeInt(DataOutput dout, int i) throws IOException {
    Sleeper.writeInt(dout, i);
  }

  public static void writeLong(DataOutput dout, long l) throws IOException {
    Sleeper.writeLong(dout, l);
  }

  public static void writeBoolean(DataOutput dout, boolean b) throws IOException {
    Sleeper.writeBoolean(dout, b);
  }

  public static void writeByte(DataOutput dout, byte b) throws IOException {
    Sleeper.writeByte(dout, b);
  }

  public static void writeShort(DataOutput dout, short s) throws IOException {
    Sleeper.writeShort(dout, s);
  }

  public static byte[] serialize(Persistable domainPojo, MessageFactory msgFactory) {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    // The codec gets only an output stream here; its input side is null.
    StreamCodec2 out = msgFactory.create(null, new DataOutputStream(bytes));
    try {
      domainPojo.writeTo(out);
    } catch (Exception e) {
      // Any exception from writeTo, not only IOException, is logged at level 6 and reported as a
      // null result.
      Log.log(6, "exception happened ", e);
      return null;
    }

    return bytes.toByteArray();
  }

  public static boolean deserialize(byte[] someOrNullBytes, Persistable target, MessageFactory factory) {
    StreamCodec2 in = factory.create(new DataInputStream(new ByteArrayInputStream(someOrNullBytes)), null);
    try {
      // On an exception this returns false, and fields that readFrom set before failing stay set
      // on target.
      target.readFrom(in);
    } catch (Exception e) {
      Log.log(6, "exception happened ", e);
      return false;
    }

    return true;
  }
}
