package unnamed;

import java.io.IOException;

public class ListPacket
  extends NameListBase
{

  public ListPacket(String[] contactIds)
  {
    super( contactIds );
  }

  public ListPacket()
  {
    // create an uninitialised packet
    super();
  }

  /**
   * Type code 4 identifies this packet kind.
   */
  public byte getType()
  {
    return 4;
  }
  /**
   * Writes this packet to the given output.
   */

  public void writeTo( StreamCodec2 codec ) throws IOException
  {
    codec.writeListPacket( this );
    // readFrom skips this trailing zero short with skipShortList. Keep both sides in step.
    codec.writeZeroShort();
  }

  /**
   * Reads this packet from the given input.
   */

  public void readFrom( StreamCodec2 codec ) throws IOException
  {
    codec.readListPacket( this );
    codec.skipShortList();
  }
}
