package unnamed;

/**
 * A content block of an event; getType gives the block type (0 offsets, 1 review, 2 text, 3 named
 * pair, 4 chat).
 */
public abstract class AbstractMessage implements ExtendedCallback {
    public abstract byte getType();
}
