/*
 * Offers one shared zero-length byte array for callers needing an empty one.
 */
package unnamed;

public class Defaults {
    public static final byte[] DEFAULT_BYTES = new byte[0];
}
