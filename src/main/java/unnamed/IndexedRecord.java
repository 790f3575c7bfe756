/*
 * Extends Record with an array of indices and appends its own fields to the Record's serialized
 * form through the codec.
 */
package unnamed;

import java.io.IOException;

public class IndexedRecord extends Record {

    private int[] indices;

    /*
     * (non-Javadoc)
     *
     * @see unnamed.Persistable#readFrom(unnamed.StreamCodec2)
     */
    public void readFrom(StreamCodec2 o) throws IOException {
        super.readFrom(o);
        o.readIndexedRecord(this);
        o.skipIntList();
    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.Persistable#writeTo(unnamed.StreamCodec2)
     */
    public void writeTo(StreamCodec2 o) throws IOException {
        // writeTo and readFrom must keep the same order: base Record fields, then the
        // indexed-record fields, then a trailing int slot that is written as zero here and
        // consumed by skipIntList on read.
        super.writeTo(o);
        o.writeIndexedRecord(this);
        o.writeZeroInt();
    }

    public int[] getIndices() {
        return indices;
    }

    public void setIndices(int[] indices) {
        this.indices = indices;
    }
}
