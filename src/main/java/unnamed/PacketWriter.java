package unnamed;

import java.io.IOException;

/**
 * Writes through the given Visitor and may throw IOException.
 */
public abstract interface PacketWriter
{
  public abstract void write(Visitor visitor)
    throws IOException;
}
