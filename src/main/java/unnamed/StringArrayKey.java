/*
 * Wraps a String array so that keys with equal contents are equal and hash alike, which lets them
 * index a Hashtable.
 */
package unnamed;

/**
 * A key made of strings, equal by content.
 */
public class StringArrayKey {

    public String[] values;

    public StringArrayKey(String[] values) {
        this.values = values;
    }

    public boolean equals(Object o) {
        return o instanceof StringArrayKey && ArrayUtils.arrayEquals(values, ((StringArrayKey) o).values);
    }

    public int hashCode() {
        return ArrayUtils.arrayHash(values);
    }
}
