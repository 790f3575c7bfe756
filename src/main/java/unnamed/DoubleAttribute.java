/*
 * A typed field that holds one double, with type code 2. It can be compared with, assigned from
 * and copied into another field of the same kind, and it is serialized after the superclass part
 * of the stream.
 */
package unnamed;

import java.io.IOException;

public class DoubleAttribute extends TypedField {

    private double value;

    public DoubleAttribute(final short key, final double value) {
        super(key);
        this.value = value;
    }

    public DoubleAttribute() {
    }

    public void readFrom(final StreamCodec2 in) throws IOException {
        super.readFrom(in);
        in.readDoubleAttribute(this);
    }

    public void writeTo(final StreamCodec2 out) throws IOException {
        super.writeTo(out);
        out.writeDoubleAttribute(this);
    }

    public double getValue() {
        return this.value;
    }

    public void setValue(final double value) {
        this.value = value;
    }

    public boolean matches(final TypedField f) {
        // The cast is reached only after hasSameType passes; comparison with == means NaN never
        // matches, not even itself, while 0.0 matches -0.0.
        if ((!hasSameType(f)) || (((DoubleAttribute) f).value != this.value)) {
            return false;
        }

        return true;
    }

    public void assign(final TypedField f) {
        // No type check is made here, so the caller must pass a DoubleAttribute.
        this.value = ((DoubleAttribute) f).value;
    }

    public byte getType() {
        return 2;
    }

    public String getTypeName() {
        // Returns the value as text; for example, 2.5 gives "2.5".
        return "" + this.value;
    }

    /*
    * (non-Javadoc)
    *
    * @see unnamed.TypedField#copy()
    */
    public TypedField copy() {
        return new DoubleAttribute(getKey(), this.value);
    }
}
