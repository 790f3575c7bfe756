/*
 * Serializes a channel id plus an optional FieldList in an order that readFrom mirrors: int id,
 * presence flag, fields when present, then an empty short list.
 */
package unnamed;

import java.io.IOException;

/**
 * An item of a channel: its id and its properties. Items are equal when their ids are, whatever
 * their properties (see hasSameProperties).
 */
public class ChannelItem implements Persistable {
    private int channelId;
    private FieldList properties;

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public FieldList getProperties() {
        return properties;
    }

    public void setProperties(FieldList properties) {
        this.properties = properties;
    }

    public boolean hasSameProperties(ChannelItem other) {
        // Null-safe: two items without properties match, but one null and one set do not.
        return properties == null ? other.properties == null : properties.equals(other.properties);
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        DataIo.writeInt(codec.out, channelId);
        // The flag lets readFrom tell a missing list apart from an empty one, so it knows whether
        // fields follow.
        DataIo.writeBoolean(codec.out, properties != null);
        if (properties != null) {
            properties.writeTo(codec);
        }
        codec.writeZeroShort();
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        channelId = DataIo.readInt(codec.in);
        // Cleared first so a reused instance keeps no old properties when the flag is false.
        properties = null;
        if (DataIo.readBoolean(codec.in)) {
            properties = new FieldList();
            properties.readFrom(codec);
        }
        // Consumes the trailing short list that writeTo ends with, so the stream stays aligned for
        // the next record.
        codec.skipShortList();
    }

    public boolean equals(Object obj) {
        return obj instanceof ChannelItem && ((ChannelItem) obj).channelId == channelId;
    }

    public int hashCode() {
        return channelId;
    }

    public String toString() {
        return "ChannelItem " + channelId + ": " + properties;
    }
}
