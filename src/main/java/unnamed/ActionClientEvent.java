/*
 * Represents a timestamped client event that carries a short action code, a flag byte, an extra
 * byte and a text label, and supports value equality and stream serialization. Equality and
 * hashing start from the superclass result and then add all four fields here. writeTo and readFrom
 * first run the superclass step, then pass this object to the codec for its own fields, and finish
 * with a short trailer.
 */
package unnamed;

import java.io.IOException;

public class ActionClientEvent extends ClientEvent {

    private short actionCode;
    private byte flags;
    private byte extra;
    private String label;

    public ActionClientEvent() {
        // The default constructor puts -1 in the timestamp, code and flags and leaves the label
        // null; extra stays 0 because neither constructor sets it.
        this(-1L, (short) -1, (byte) -1, null);
    }

    public ActionClientEvent(long tstamp, short actionCode, byte flags, String label) {
        super(tstamp);
        this.actionCode = actionCode;
        this.flags = flags;
        this.label = label;
        // Every instance gets id 6, whichever constructor created it.
        this.id = 6;
    }

    public short getActionCode() {
        return actionCode;
    }

    public void setActionCode(short actionCode) {
        this.actionCode = actionCode;
    }

    public byte getFlags() {
        return flags;
    }

    public void setFlags(byte flags) {
        this.flags = flags;
    }

    /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#hashCode()
    */
    public int hashCode() {
        final int prime = 31;
        // Seeds the hash with the superclass hash, then folds in each field with multiplier 31; a
        // null label adds 0.
        int result = super.hashCode();
        result = prime * result + flags;
        result = prime * result + actionCode;
        result = prime * result + ((label == null) ? 0 : label.hashCode());
        result = prime * result + extra;
        return result;
    }

    /*
    * (non-Javadoc)
    *
    * @see java.lang.Object#equals(java.lang.Object)
    */
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The inherited state must match before any field here is compared; the getClass test that
        // follows rejects instances of subclasses.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ActionClientEvent other = (ActionClientEvent) obj;
        if (flags != other.flags) {
            return false;
        }
        if (actionCode != other.actionCode) {
            return false;
        }
        if (extra != other.extra) {
            return false;
        }
        // Labels are compared in a null-aware way, so two events with null labels can still be
        // equal.
        if (label == null) {
            if (other.label != null) {
                return false;
            }
        } else if (!label.equals(other.label)) {
            return false;
        }
        return true;
    }

    public void writeTo(StreamCodec2 out) throws IOException {
        super.writeTo(out);
        out.writeActionClientEvent(this);
        // The zero short written after the fields pairs with skipShortList in readFrom; reader and
        // writer must agree on it, or the stream falls out of step for whatever is read next.
        out.writeZeroShort();
    }

    public void readFrom(StreamCodec2 in) throws IOException {
        super.readFrom(in);
        in.readActionClientEvent(this);
        in.skipShortList();
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public byte getExtra() {
        return extra;
    }

    public void setExtra(byte extra) {
        this.extra = extra;
    }

    public String toString() {
        // Flags are not part of this text.
        return "ActionClientEvent (" + label + "," + extra + "," + actionCode + "," + getTimestamp() + ")";
    }
}
