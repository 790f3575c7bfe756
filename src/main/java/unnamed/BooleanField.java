/*
 * Holds one keyed boolean that the codec reads and writes after the shared TypedField header. The
 * value can be compared, assigned from another field, or copied under the same key.
 */
package unnamed;

import java.io.IOException;

/**
 * A boolean field, type code 10.
 */
public class BooleanField extends TypedField {

    private boolean value;

    public BooleanField() {
    }

    public BooleanField(short key, boolean value) {
        super(key);
        this.value = value;
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        // The superclass runs first, so the header is consumed before the value; writeTo keeps the
        // same order.
        super.readFrom(codec);
        codec.readBooleanField(this);
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        super.writeTo(codec);
        codec.writeBooleanField(this);
    }

    public boolean getValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }

    public boolean matches(TypedField field) {
        // The cast runs only when hasSameType is true, since && stops at false.
        return hasSameType(field) && ((BooleanField) field).value == value;
    }

    public void assign(TypedField field) {
        value = ((BooleanField) field).value;
    }

    public byte getType() {
        return 10;
    }

    public String getTypeName() {
        // Returns the value as text, "true" or "false".
        return "" + value;
    }

    public TypedField copy() {
        return new BooleanField(getKey(), value);
    }
}
