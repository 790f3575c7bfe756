/*
 * A channel of kind 0 that remembers a selected index. It serializes the index after the inherited
 * channel data and ends with an int trailer, written as zero and skipped on read through the codec
 * context.
 */
package unnamed;

import java.io.IOException;

public class IndexedSelection extends Channel {

    private int index = 0;

    public IndexedSelection(int serial) {
        super(serial);
    }

    public IndexedSelection() {
    }

    public void select(ChannelItem[] items, int index, ChannelListener l) {
        // The index is stored before the updates run, so anything that reads getIndex during
        // applyUpdates already sees the new index.
        this.index = index;
        applyUpdates(items, l, index);
    }

    protected void onItemsChanged() {
    }

    public byte getKind() {
        return 0;
    }

    /*
   * (non-Javadoc)
   * 
   * @see unnamed.Channel#readFrom(unnamed.StreamCodec)
   */
    public void readFrom(StreamCodec in) throws IOException {
        super.readFrom(in);
        in.readSelectedIndex(this);
        in.getContext().skipIntList();
    }

    /*
   * (non-Javadoc)
   * 
   * @see unnamed.Channel#writeTo(unnamed.StreamCodec)
   */
    public void writeTo(StreamCodec out) throws IOException {
        super.writeTo(out);
        out.writeSelectedIndex(this);
        out.getContext().writeZeroInt();
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
