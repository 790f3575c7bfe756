/*
 * A TypedField that wraps another TypedField and reports type code 13. readFrom and writeTo handle
 * the base field through super first, then the nested part through the codec, then a trailing
 * short list, so the two must keep the same order. Two NestedFields match when their inner fields
 * have the same key and match each other. copy and assign share the inner field object rather than
 * duplicating it.
 */
package unnamed;

import java.io.IOException;

public class NestedField extends TypedField {
    private TypedField inner;

    public NestedField() {
    }

    public NestedField(short key, TypedField nestedField) {
        super(key);
        this.inner = nestedField;
    }

    public void readFrom(StreamCodec2 inputStream) throws IOException {
        super.readFrom(inputStream);

        inputStream.readNestedField(this);
        inputStream.skipShortList();
    }

    public void writeTo(StreamCodec2 outputStream) throws IOException {
        super.writeTo(outputStream);

        outputStream.writeNestedField(this);
        outputStream.writeZeroShort();
    }

    public TypedField getInner() {
        return inner;
    }

    public void setInner(TypedField nestedField) {
        this.inner = nestedField;
    }

    public boolean matches(TypedField possibleMatch) {
        if (!hasSameType(possibleMatch)) {
            return false;
        }

        NestedField other = (NestedField) possibleMatch;
        return other.inner.getKey() == inner.getKey() && other.inner.matches(inner);
    }

    public void assign(TypedField possibleMatch) {
        this.inner = ((NestedField) possibleMatch).inner;
    }

    public byte getType() {
        return 13;
    }

    /**
     * An inner field with key 5, type 3 and name "x" gives "5#3#x".
     */
    public String getTypeName() {
        return "" + inner.getKey() + "#" + inner.getType() + "#" + inner.getTypeName();
    }

    public TypedField copy() {
        return new NestedField(getKey(), inner);
    }
}
