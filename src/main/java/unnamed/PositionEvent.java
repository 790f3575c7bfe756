/*
 * Serialises a position, then an int count and that many messages, then a trailing zero short;
 * readFrom reads back in the same order, building fresh objects.
 */
package unnamed;

import java.io.IOException;

/**
 * Update of type 2: the phone's position with one message per personal service to synchronise.
 */
public class PositionEvent extends AbstractPersistable {
    public Vector3 position;
    public Message[] messages;

    public PositionEvent(Vector3 position, Message[] messages) {
        this.position = position;
        this.messages = messages;
    }

    public byte getType() {
        return 2;
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        position.writeTo(codec);
        // Requires messages to be non-null; an empty array writes a count of 0.
        DataIo.writeInt(codec.out, messages.length);
        for (int i = 0; i < messages.length; i++) {
            messages[i].writeTo(codec);
        }
        codec.writeZeroShort();
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        position = new Vector3();
        position.readFrom(codec);
        // The array is sized from the stream's count, so a negative count throws
        // NegativeArraySizeException.
        messages = new Message[DataIo.readInt(codec.in)];
        for (int i = 0; i < messages.length; i++) {
            messages[i] = new Message();
            messages[i].readFrom(codec);
        }
        // Consumes the trailing list that writeTo ends with a zero short.
        codec.skipShortList();
    }

    public String toString() {
        StringBuffer b = new StringBuffer("PositionEvent ").append(position);
        for (int i = 0; i < messages.length; i++) {
            b.append("; ").append(messages[i]);
        }
        return b.toString();
    }
}
