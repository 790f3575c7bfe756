package unnamed;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * Field holding a raw byte array under a short key; getType reports 4 for this kind.
 */
public class ByteArrayValue
    extends TypedField {
  private byte[] data;

  public ByteArrayValue(final short key,
                        final byte[] value) {
    super(key);
    data = value;
  }

  public ByteArrayValue() {
  }

  public void readFrom(final StreamCodec2 inFromServer) throws IOException {
    super.readFrom(inFromServer);
    inFromServer.readByteArrayValue(this);
  }

  public void writeTo(final StreamCodec2 toClient) throws IOException {
    super.writeTo(toClient);
    toClient.writeByteArrayValue(this);
  }

  public byte[] getData() {
    return data;
  }

  public void setData(byte[] data) {
    this.data = data;
  }

  public boolean matches(TypedField dataObject) {
    if (hasSameType(dataObject) && compareData(dataObject) == 0) {
      return true;
    }
    return false;
  }

  public void assign(final TypedField dataObject) {
    // Shares the other field's array instead of copying it; any other TypedField subclass fails
    // the cast.
    data = ( ( (ByteArrayValue) dataObject).data);
  }

  public int compareData(final TypedField dataObject) {
    return compareBytes(this.data, ( (ByteArrayValue) dataObject).data);
  }

  /**
   * Both arrays must be non-null. A shorter array that is a prefix of the longer one sorts first.
   */
  public static int compareBytes(byte[] a,
                                 byte[] b) {
    // Toma el menor tamaño de ambos y recorre byte por byte
    int minSize = a.length > b.length ? b.length : a.length;
    for (int i = 0; i < minSize; i++) {
      // Bytes are signed, so (byte) -128 minus 1 gives -129. Results range from -255 to 255, not
      // just -1, 0 and 1.
      int cmp = a[i] - b[i];
      if (cmp != 0) {
        return cmp;
      }
    }

    if (a.length == b.length) {
      // Si los bytes son igual length y ninguno fue distinto hasta ahora, son iguales
      return 0;
    }
    // Si no son partes iguales, determina que byte[] fue mas largo
    return a.length > b.length ? 1 : -1;
  }

  public byte getType() {
    return 4;
  }

  /**
   * Returns the data decoded as UTF-8 text.
   */
  public String getTypeName() {
    try {
      return (new String(data, "UTF-8"));
    }
    catch (UnsupportedEncodingException ex) {
       // Falls back to the platform default charset.
       return new String(data);
    }
  }

  public TypedField copy() {
    // The copy shares the same array, so later changes to its contents show in both.
    return new ByteArrayValue(getKey(), data);
  }

}
