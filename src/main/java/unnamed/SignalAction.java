/*
 * An ActionEntry of kind 1 that carries one urgency byte. It is serialized through an
 * ActionVisitor, which reads or writes the urgency and then handles a short trailer on its codec.
 * Equality and hashing both depend on the urgency.
 */
package unnamed;

import java.io.IOException;

public class SignalAction extends ActionEntry {
    private byte urgency;

    public byte getKind() {
        return 1;
    }

    public byte getUrgency() {
        return urgency;
    }

    public void setUrgency(byte urgency) {
        this.urgency = urgency;
    }

    public void writeTo(ActionVisitor visitor) throws IOException {
        visitor.writeSignalAction(this);
        // The trailer written here is skipped by readFrom, so the two stay paired.
        visitor.getCodec().writeZeroShort();
    }

    public void readFrom(ActionVisitor visitor) throws IOException {
        visitor.readSignalAction(this);
        visitor.getCodec().skipShortList();
    }

    /**
     * Only urgency feeds the hash, so urgency 2 gives 33. equals also needs super.equals, but
     * equal objects share urgency and so hash alike.
     */
    public int hashCode() {
        int prime = 31;
        int result = 1;

        result = prime * result + urgency;
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!super.equals(obj))
            return false;
        // The exact class check means a subclass instance never equals a SignalAction.
        if (getClass() != obj.getClass())
            return false;
        SignalAction other = (SignalAction) obj;
        if (urgency != other.urgency)
            return false;
        return true;
    }

    public String toString() {
        return "SignalAction (urgency=" + urgency + ")";
    }
}
