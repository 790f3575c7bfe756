package unnamed;

import java.io.IOException;

/**
 * Writes through the given StreamCodec2 and may throw IOException.
 */
public abstract interface PacketWriter
{
  public abstract void write(StreamCodec2 visitor)
    throws IOException;
}
