package unnamed;

import java.io.IOException;

/**
 * A channel item as a channel holds it, stamped with an int value (the update that last touched
 * it).
 */
public class IntMessage extends ChannelItem implements Element {
    private int value;

    public IntMessage() {
    }

    public IntMessage(ChannelItem item, int value) {
        setChannelId(item.getChannelId());
        setProperties(item.getProperties());
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void writeTo(StreamCodec codec) throws IOException {
        codec.writeSlot(this);
    }

    public void readFrom(StreamCodec codec) throws IOException {
        codec.readSlot(this);
    }
}
