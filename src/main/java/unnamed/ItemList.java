/*
 * A reply of type 4 that carries an array of LocationFix items. Writing goes through StreamCodec2:
 * the list first, then a zero short. Reading mirrors this by reading the list and then skipping a
 * short list, so both sides must keep the same order.
 */
package unnamed;

import java.io.IOException;

public class ItemList implements Reply {

    private LocationFix[] items;

    public ItemList(LocationFix[] items) {
        this.items = items;
    }

    public ItemList() {
    }

    public byte getType() {
        return 4;
    }

    public void writeTo(StreamCodec2 stream) throws IOException {
        stream.writeItemList(this);
        stream.writeZeroShort();
    }

    public void readFrom(StreamCodec2 stream) throws IOException {
        stream.readItemList(this);
        stream.skipShortList();
    }

    public LocationFix[] getItems() {
        return items;
    }

    public void setItems(LocationFix[] items) {
        this.items = items;
    }

    /**
     * Joins the items' own strings with ", ". A null array yields an empty string.
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        int len = items == null ? 0 : items.length;
        for (int i = 0; i < len; i++) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(items[i].toString());
        }
        return sb.toString();
    }
}
