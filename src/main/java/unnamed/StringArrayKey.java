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
        if (!(o instanceof StringArrayKey) || ((StringArrayKey) o).values.length != values.length) {
            return false;
        }
        for (int i = 0; i < values.length; i++) {
            String v = ((StringArrayKey) o).values[i];
            if (values[i] == null ? v != null : !values[i].equals(v)) {
                return false;
            }
        }
        return true;
    }

    public int hashCode() {
        int h = 1;
        for (int i = 0; i < values.length; i++) {
            h = 31 * h + (values[i] == null ? 0 : values[i].hashCode());
        }
        return h;
    }
}
