/*
 * Holds a String array as a typed field of code 12, streamed through StreamCodec2 after the base
 * field part. It is matched against another field by the comma-joined text of its elements.
 */
package unnamed;

import java.io.IOException;

/**
 * A String[] field, type code 12; values compare by their joined text.
 */
public class StringArrayField extends TypedField {

    private String[] value;

    public StringArrayField() {
    }

    public StringArrayField(short key, String[] value) {
        super(key);
        this.value = value;
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        super.readFrom(codec);
        codec.readStringArrayField(this);
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        super.writeTo(codec);
        codec.writeStringArrayField(this);
    }

    public String[] getValue() {
        return value;
    }

    public void setValue(String[] value) {
        this.value = value;
    }

    /**
     * Both sides are compared through getTypeName, so a null array matches an empty one, and equal
     * elements in equal order match.
     */
    public boolean matches(TypedField field) {
        return hasSameType(field) && getTypeName().equals(field.getTypeName());
    }

    public void assign(TypedField field) {
        value = ((StringArrayField) field).value;
    }

    public byte getType() {
        return 12;
    }

    public String getTypeName() {
        StringBuffer sb = new StringBuffer();
        // The null test sits in the loop condition, so a null array yields an empty string;
        // {"x","y"} yields "x,y".
        for (int i = 0; value != null && i < value.length; i++) {
            sb.append(i == 0 ? "" : ",").append(value[i]);
        }
        return sb.toString();
    }

    public TypedField copy() {
        return new StringArrayField(getKey(), value);
    }
}
