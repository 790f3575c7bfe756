/*
 * Persistable message carrying an id and two int arrays, keys and values, whose wire form is
 * handled by the codec. writeTo appends a zero int after the message, and readFrom skips an int
 * list at the same position. A change to either trailer has to be made on both sides.
 */
package unnamed;

import java.io.IOException;

public class IntListMessage
  implements Persistable
{
  private int id;
  private int[] keys;
  private int[] values;

  public IntListMessage(int id, int[] keys, int[] values)
  {
    this.id = id;
    this.keys = keys;
    this.values = values;
  }

  public IntListMessage() {
  }

  public void readFrom(StreamCodec2 codec) throws IOException {
    codec.readIntListMessage(this);
    codec.skipIntList();
  }

  public void writeTo(StreamCodec2 codec) throws IOException {
    codec.writeIntListMessage(this);
    codec.writeZeroInt();
  }

  public int getId()
  {
    return this.id;
  }

  public void setId(int id) {
    this.id = id;
  }

  public int[] getKeys() {
    return this.keys;
  }

  public void setKeys(int[] keys) {
    this.keys = keys;
  }

  public int[] getValues() {
    return this.values;
  }

  public void setValues(int[] values) {
    this.values = values;
  }
}
