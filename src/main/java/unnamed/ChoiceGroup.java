/*
 * Holds an array of records and an array of indexed records, read and written as one unit through
 * the codec. Each pass ends with a short trailer that is written as zero and skipped on read.
 */
package unnamed;

import java.io.IOException;

public class ChoiceGroup extends AbstractPersistable2 {

    private Record[] items;
    private IndexedRecord[] options;

    public void readFrom(StreamCodec2 in) throws IOException {
        in.readChoiceGroup(this);
        in.skipShortList();
    }

    public void writeTo(StreamCodec2 out) throws IOException {
        out.writeChoiceGroup(this);
        out.writeZeroShort();
    }

    public IndexedRecord[] getOptions() {
        return options;
    }

    public void setOptions(IndexedRecord[] options) {
        this.options = options;
    }

    public Record[] getItems() {
        return items;
    }

    public void setItems(Record[] items) {
        this.items = items;
    }
}
