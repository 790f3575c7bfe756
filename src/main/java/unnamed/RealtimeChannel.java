/*
 * Channel of kind 1 with a settable type byte and a map from channel id to value that is rebuilt
 * whenever its items change. Stream reading and writing add a table after the base Channel data
 * and end with an int list, in the same order both ways.
 */
package unnamed;

import java.io.IOException;
import java.util.Hashtable;

/**
 * Channel of kind 1 (realtime): keeps a map from item id to the value that last touched the item.
 */
public class RealtimeChannel extends Channel {
    private byte type;
    private Hashtable map = new Hashtable();

    public byte getKind() {
        return 1;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    public Hashtable getMap() {
        return map;
    }

    public void setMap(Hashtable map) {
        this.map = map;
    }

    /**
     * Builds a fresh Hashtable and swaps it in, so a map fetched earlier through getMap is not
     * changed. Items with the same channel id keep the last one's value; null items give an empty
     * map.
     */
    protected void onItemsChanged() {
        Hashtable m = new Hashtable();
        IntMessage[] items = getItems();
        for (int i = 0; items != null && i < items.length; i++) {
            m.put(new Integer(items[i].getChannelId()), new Integer(items[i].getValue()));
        }
        map = m;
    }

    public void readFrom(StreamCodec in) throws IOException {
        super.readFrom(in);
        in.readTable(this);
        // Consumes the trailing int list that writeTo ends with a zero int.
        in.getContext().skipIntList();
    }

    public void writeTo(StreamCodec out) throws IOException {
        super.writeTo(out);
        out.writeTable(this);
        out.getContext().writeZeroInt();
    }
}
