/*
 * Holds one String as a typed field of code 0, streamed after the base field part. It matches
 * another field only when both types agree and the strings are equal.
 */
package unnamed;

import java.io.IOException;

/**
 * A String field, type code 0.
 */
public class StringField extends TypedField {

    private String value;

    public StringField() {
    }

    public StringField(short key, String value) {
        super(key);
        this.value = value;
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        super.readFrom(codec);
        codec.readStringField(this);
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        super.writeTo(codec);
        codec.writeStringField(this);
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public boolean matches(TypedField field) {
        // The cast runs only after hasSameType succeeds; two null values match, while null against
        // any string does not.
        return hasSameType(field) && (value == null ? ((StringField) field).value == null : value.equals(((StringField) field).value));
    }

    public void assign(TypedField field) {
        value = ((StringField) field).value;
    }

    public byte getType() {
        return 0;
    }

    public String getTypeName() {
        // Returns the raw value, which may be null.
        return value;
    }

    public TypedField copy() {
        return new StringField(getKey(), value);
    }
}
