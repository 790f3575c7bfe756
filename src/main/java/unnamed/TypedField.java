/*
 * Base for keyed, typed fields whose identity is the key alone. equals and hashCode ignore type
 * and value, so two fields of different types with the same key are equal. Streaming writes the
 * key then a zero byte, and reading reads the key then calls skipByteList. create turns a type
 * code into an empty instance of the matching subclass.
 */
package unnamed;

import java.io.IOException;

public abstract class TypedField implements Streamable {

    /**
     * hashCode returns this short widened to int, so for example key -1 hashes to -1.
     */
    private short key;

    protected TypedField() {
    }

    protected TypedField(short fieldKey) {
        key = fieldKey;
    }

    public short getKey() {
        return key;
    }

    public void setKey(short fieldKey) {
        key = fieldKey;
    }

    public abstract TypedField copy();

    public abstract byte getType();

    public abstract boolean matches(TypedField other);

    /**
     * Compares type codes only, not keys or values.
     */
    public boolean hasSameType(TypedField other) {
        return other.getType() == getType();
    }

    public abstract void assign(TypedField other);

    public abstract String getTypeName();

    public void readFrom(StreamCodec2 visitor) throws IOException {
        visitor.readFieldKey(this);
        visitor.skipByteList();
    }

    public void writeTo(StreamCodec2 visitor) throws IOException {
        visitor.writeFieldKey(this);
        visitor.writeZeroByte();
    }

    public boolean equals(Object obj) {
        // instanceof rather than an exact class check, so fields of any two subclasses compare by
        // key alone.
        if (obj instanceof TypedField) {
            TypedField other = (TypedField) obj;
            return key == other.getKey();
        } else {
            return false;
        }
    }

    public int hashCode() {
        return key;
    }

    /**
     * Maps a type code from 0 to 13 to a new field with key 0. Any other code throws
     * RuntimeException instead of returning null.
     */
    public static TypedField create(byte typeCode) {
        // The null start value is never returned: every case assigns a field and the default case
        // throws.
        TypedField newField = null;
        switch (typeCode) {
            case 0:
                newField = new StringField();
                break;

            case 1:
                newField = new IntField();
                break;

            case 2:
                newField = new DoubleAttribute();
                break;

            case 3:
                newField = new DateValue();
                break;

            case 4:
                newField = new ByteArrayValue();
                break;

            case 5:
                newField = new ValueMessage();
                break;

            case 6:
                newField = new ShortField();
                break;

            case 7:
                newField = new SequenceMessage();
                break;

            case 8:
                newField = new FloatValueEvent();
                break;

            case 9:
                newField = new LongField();
                break;

            case 10:
                newField = new BooleanField();
                break;

            case 11:
                newField = new ShortArrayValue();
                break;

            case 12:
                newField = new StringArrayField();
                break;

            case 13:
                newField = new NestedField();
                break;

            default:
                throw new RuntimeException((new StringBuffer()).append("unknown field type ").append(typeCode).toString());
        }
        return newField;
    }

    public String toString() {
        return (new StringBuffer()).append("Field: type = ").append(getType()).append(", key=").append(key).toString();
    }
}
