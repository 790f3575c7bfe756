/*
 * Carries a long under a short key. Reading and writing let the base class handle its part first,
 * then the codec reads or writes the value.
 */
package unnamed;

import java.io.IOException;

/**
 * A long field, type code 9.
 */
public class LongField extends TypedField {

    private long value;

    public LongField() {
    }

    public LongField(short key, long value) {
        super(key);
        this.value = value;
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        super.readFrom(codec);
        codec.readLongField(this);
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        super.writeTo(codec);
        codec.writeLongField(this);
    }

    public long getValue() {
        return value;
    }

    public void setValue(long value) {
        this.value = value;
    }

    public boolean matches(TypedField field) {
        // Compares values only after hasSameType. assign casts without that check, so it needs a
        // LongField.
        return hasSameType(field) && ((LongField) field).value == value;
    }

    public void assign(TypedField field) {
        value = ((LongField) field).value;
    }

    public byte getType() {
        return 9;
    }

    public String getTypeName() {
        // Returns the value as text, for example "42", not a type name.
        return "" + value;
    }

    public TypedField copy() {
        return new LongField(getKey(), value);
    }
}
