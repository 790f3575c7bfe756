/*
 * Holds two strings, first and second. They are compared field by field, null equal to null, with
 * hashing to match. The visitor moves the strings, and the codec handles the short list that
 * follows them.
 */
package unnamed;

import java.io.IOException;

/**
 * Block type 3: a text (first) and a name (second), e.g. a picture URL.
 */
public class NamedPairMessage extends AbstractMessage {
    private String first;
    private String second;

    public byte getType() {
        return 3;
    }

    public String getFirst() {
        return first;
    }

    public void setFirst(String first) {
        this.first = first;
    }

    public String getSecond() {
        return second;
    }

    public void setSecond(String second) {
        this.second = second;
    }

    public void writeTo(ActionVisitor visitor) throws IOException {
        visitor.write(this);
        // Writes an empty short list after the fields. readFrom skips whatever list arrives, so
        // both sides keep the same layout.
        visitor.getCodec().writeZeroShort();
    }

    public void readFrom(ActionVisitor visitor) throws IOException {
        visitor.read(this);
        visitor.getCodec().skipShortList();
    }

    public int hashCode() {
        // Gives (31 + h(first)) * 31 + h(second), with a null field counting 0. For example, two
        // nulls give 961.
        return 31 * (31 + (first == null ? 0 : first.hashCode())) + (second == null ? 0 : second.hashCode());
    }

    public boolean equals(Object obj) {
        // Comparing classes means a subclass is never equal to a NamedPairMessage.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        NamedPairMessage o = (NamedPairMessage) obj;
        return (first == null ? o.first == null : first.equals(o.first))
                && (second == null ? o.second == null : second.equals(o.second));
    }
}
