package unnamed;

/**
 * Orders two objects: negative, 0 or positive.
 */
public interface ByteComparator {
    byte compare(Object o1, Object o2);
}
