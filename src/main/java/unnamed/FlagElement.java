/*
 * A client event that carries one boolean flag through StreamCodec2.
 */
package unnamed;

import java.io.IOException;

public class FlagElement extends ClientEvent
{
  private boolean flagged = false;

  public FlagElement(boolean flagged)
  {
    this.flagged = flagged;
  }

  public void setFlagged2(boolean flagged)
  {
    this.flagged = flagged;
  }

  public boolean isFlagged2()
  {
    return flagged;
  }

  /**
   * Writes the superclass fields, then the flag, then a zero short. readFrom reads in the same
   * order and skips the short list, so the two must change together.
   */
  public void writeTo(StreamCodec2 strIO) throws IOException
  {
    super.writeTo(strIO);
    strIO.writeFlagElement(this);
    strIO.writeZeroShort();
  }

  public void readFrom(StreamCodec2 strIO) throws IOException
  {
    super.readFrom(strIO);
    strIO.readFlagElement(this);
    strIO.skipShortList();
  }
}
