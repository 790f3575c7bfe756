/*
 * Typed field of type 7 that carries a long sequence number. Superclass data is read or written
 * first and the sequence after it, so both directions keep the same order. getTypeName returns the
 * number as text, and copy keeps the key and sequence.
 */
package unnamed;

import java.io.IOException;

public class SequenceMessage extends TypedField {
    protected long sequence;

    public SequenceMessage() {}
        
    public SequenceMessage(short key, long sequence) {
        super(key);
        this.sequence = sequence;
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        super.readFrom(codec);
        codec.readSequenceMessage(this);
    }
    public void writeTo(StreamCodec2 codec) throws IOException {
        super.writeTo(codec);
        codec.writeSequenceMessage(this);
    }
    public long getSequence() {
        return this.sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public boolean matches(TypedField field) {
        // Because && short-circuits, the cast runs only after hasSameType has returned true.
        return this.hasSameType(field) && ((SequenceMessage)field).sequence == this.sequence;
    }

    public void assign(TypedField field) {
        // Casts without checking, so the argument is expected to be a SequenceMessage.
        this.sequence = ((SequenceMessage)field).sequence;
    }

    public byte getType() {
        return 7;
    }

    public String getTypeName() {
        return "" + this.sequence;
    }

    public TypedField copy() {
        return new SequenceMessage(this.getKey(), this.sequence);
    }
}
