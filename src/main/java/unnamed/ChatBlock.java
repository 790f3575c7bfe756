package unnamed;

import java.io.IOException;

/**
 * Block type 4: marks where the chat entries of its event are shown; it has no fields of its own.
 */
public class ChatBlock extends AbstractMessage {
    private final NearbyItem event;

    public ChatBlock(NearbyItem event) {
        this.event = event;
    }

    public byte getType() {
        return 4;
    }

    public void writeTo(ActionVisitor visitor) throws IOException {
        visitor.getCodec().writeZeroShort();
    }

    public void readFrom(ActionVisitor visitor) throws IOException {
        visitor.getCodec().skipShortList();
    }

    public boolean equals(Object obj) {
        return obj instanceof ChatBlock && ((ChatBlock) obj).event == event;
    }

    public int hashCode() {
        return event == null ? 4 : event.getSourceHash();
    }
}
