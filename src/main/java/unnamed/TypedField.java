package unnamed;

import java.io.IOException;

/**
 * Base of keyed, typed fields. Equality and hash use only the key.
 */
public abstract class TypedField implements Streamable {

    private short key;

    /**
     * Leaves the key at 0 until setKey or readFrom sets it, as used by create.
     */
    protected TypedField() {
    }

    protected TypedField(short word0) {
        key = word0;
    }

    public short getKey() {
        return key;
    }

    public void setKey(short word0) {
        key = word0;
    }

    public abstract TypedField copy();

    public abstract byte getType();

    /**
     * Subclasses decide how values compare, separately from key-only equals.
     */
    public abstract boolean matches(TypedField TypedField);

    public boolean hasSameType(TypedField TypedField) {
        return TypedField.getType() == getType();
    }

    public abstract void assign(TypedField TypedField1);

    public abstract String getTypeName();

    /**
     * The order must match writeTo: the index, then a trailing byte list that writeTo writes with
     * writeZeroByte.
     */
    public void readFrom(StreamCodec2 visitor) throws IOException {
        visitor.readFieldKey(this);
        visitor.skipByteList();
    }

    public void writeTo(StreamCodec2 visitor) throws IOException {
        visitor.writeFieldKey(this);
        visitor.writeZeroByte();
    }

    /**
     * Fields of different types with the same key are equal. Use hasSameType to tell them apart.
     */
    public boolean equals(Object obj) {
        if (obj instanceof TypedField) {
            TypedField TypedField1 = (TypedField) obj;
            return key == TypedField1.getKey();
        } else {
            return false;
        }
    }

    /**
     * The short key widened to int, so a negative key gives a negative hash.
     */
    public int hashCode() {
        return key;
    }

    /**
     * Maps a type code from 0 to 13 to a new field with key 0. Any other code throws
     * RuntimeException instead of returning null.
     */
    public static TypedField create(byte byte0) {
        TypedField typedfield = null;
        switch (byte0) {
            case 0:
                typedfield = new StringField();
                break;

            case 1:
                typedfield = new IntField();
                break;

            case 2:
                typedfield = new DoubleAttribute();
                break;

            case 3:
                typedfield = new DateValue();
                break;

            case 4:
                typedfield = new ByteArrayValue();
                break;

            case 5:
                typedfield = new ValueMessage();
                break;

            case 6:
                typedfield = new ShortField();
                break;

            case 7:
                typedfield = new SequenceMessage();
                break;

            case 8:
                typedfield = new FloatValueEvent();
                break;

            case 9:
                typedfield = new LongField();
                break;

            case 10:
                typedfield = new BooleanField();
                break;

            case 11:
                typedfield = new ShortArrayValue();
                break;

            case 12:
                typedfield = new StringArrayField();
                break;

            case 13:
                typedfield = new NestedField();
                break;

            default:
                throw new RuntimeException((new StringBuffer()).append("unknown field type ").append(byte0).toString());
        }
        return typedfield;
    }

    public String toString() {
        return (new StringBuffer()).append("Field: type = ").append(getType()).append(", key=").append(key).toString();
    }
}
