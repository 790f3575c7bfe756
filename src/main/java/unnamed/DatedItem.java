package unnamed;

import java.util.Date;

/**
 * Content within a list. Can be a file or a folder.
 */
public class DatedItem implements Labeled2 {
    protected byte type;
    protected String name;
    protected Date date;

    private int sortOrder;


    /**
     * Construct new information. The type will be set to file.
     */
    public DatedItem(String key) {
        this.name = key;
        this.type = 2;
        this.date = new Date(System.currentTimeMillis());
    }

    /**
     * Construct new entry
     *
     * @param label     Label of the entry
     * @param directory Use directory as type otherwise file
     */
    public DatedItem(String label, boolean directory) {
        this(label);
        this.type = directory ? (byte) 0 : (byte) 2;
    }

    public String getName() {
        return name;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Compare based on class, name and type.
     */
    public boolean equals(Object obj) {
        // Equality needs the same class, name and type. Date and sortOrder are ignored.
        return obj.getClass() == this.getClass() &&
                (name == null && ((DatedItem) obj).name == null || name.equals(((DatedItem) obj).name))
                && type == ((DatedItem) obj).type;
    }

    /**
     * Get date of last modification.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Set modification date
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }
}
