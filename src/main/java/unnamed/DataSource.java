/*
 * A typed, timestamped source of raw bytes that reports whether it is valid; reading the bytes may
 * throw IOException.
 */
package unnamed;

import java.io.IOException;

public abstract interface DataSource
{
  public abstract boolean isValid();

  public abstract long getTimestamp();

  public abstract byte[] getData()
    throws IOException;

  public abstract byte getType();
}
