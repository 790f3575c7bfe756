/*
 * Passes ids to and from KeyTable as decimal strings. register returns the Integer's text, and
 * getKey parses it back, throwing NumberFormatException on non-numeric text.
 */
package unnamed;

/**
 * KeyTable with the ids as strings.
 */
public class KeyRegistry {

    private final KeyTable table = new KeyTable();

    public String register(StringArrayKey key) {
        return table.register(key).toString();
    }

    public StringArrayKey getKey(String id) {
        return table.getKey(new Integer(Integer.parseInt(id)));
    }

    public boolean contains(StringArrayKey key) {
        return table.contains(key);
    }
}
