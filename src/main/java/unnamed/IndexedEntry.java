/*
 * A UserEvent with an int index that starts at -1. setIndex invalidates the cached hash, so the
 * next computeHash folds in the new index as result * 31 + index.
 */
package unnamed;

public class IndexedEntry extends UserEvent {
    private int index = -1;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
        invalidateHash();
    }

    /** reads the record as ActionVisitor wrote it */
    public void readFrom(ActionVisitor reader) throws java.io.IOException {
        reader.read(this);
    }

    protected int computeHash() {
        int result = super.computeHash();
        result = 31 * result + index;
        return result;
    }
}
