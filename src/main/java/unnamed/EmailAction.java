package unnamed;

import java.io.IOException;

/**
 * Kind 8: send the event to a friend; index names the web action of the group whose link goes along.
 */
public class EmailAction extends ActionEntry {
    private int index = -1;

    public byte getKind() {
        return 8;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void writeTo(ActionVisitor visitor) throws IOException {
        visitor.write(this);
        visitor.getCodec().writeZeroShort();
    }

    public void readFrom(ActionVisitor visitor) throws IOException {
        visitor.read(this);
        visitor.getCodec().skipShortList();
    }

    public boolean equals(Object obj) {
        return obj instanceof EmailAction && ((EmailAction) obj).index == index;
    }

    public int hashCode() {
        return 31 + index;
    }

    public String toString() {
        return "EmailAction (" + getLabel() + ", index=" + index + ")";
    }
}
