/*
 * Holds one keyed int field, type code 1, that moves through StreamCodec2: TypedField handles the
 * key first, then the codec handles the value. matches compares type and value, and copy keeps
 * both key and value.
 */
package unnamed;

import java.io.IOException;

/**
 * A int field, type code 1.
 */
public class IntField extends TypedField implements PropertyValue {

    private int value;

    public IntField() {
    }

    public IntField(short key, int value) {
        super(key);
        this.value = value;
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        super.readFrom(codec);
        codec.readIntField(this);
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        super.writeTo(codec);
        codec.writeIntField(this);
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public boolean matches(TypedField field) {
        // The cast runs only when hasSameType holds, thanks to the short-circuit &&.
        return hasSameType(field) && ((IntField) field).value == value;
    }

    public void assign(TypedField field) {
        value = ((IntField) field).value;
    }

    public byte getType() {
        return 1;
    }

    public String getTypeName() {
        // Returns the value as text, so 5 gives "5".
        return "" + value;
    }

    public TypedField copy() {
        return new IntField(getKey(), value);
    }
}
