/*
 * A typed field holding one float, with type code 8. Reading and writing first run the base
 * field's codec step and then the codec's float step. matches needs the same type and an equal
 * value, and copy keeps both key and value.
 */
package unnamed;

import java.io.IOException;

public class FloatValueEvent extends TypedField {
	protected float value;

	public FloatValueEvent(short key, float value) {
		super(key);
		this.value = value;
	}

	public FloatValueEvent() {
	}

	public void readFrom(StreamCodec2 codec) throws IOException {
		super.readFrom(codec);
		codec.readFloatValueEvent(this);
	}

	public void writeTo(StreamCodec2 codec) throws IOException {
		super.writeTo(codec);
		codec.writeFloatValueEvent(this);
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public boolean matches(TypedField other) {
		// Compares with ==, so a NaN value never matches and 0.0f matches -0.0f.
		return hasSameType(other) && ((FloatValueEvent) other).value == value;
	}

	/**
	 * Casts without checking, so a field of another class throws ClassCastException.
	 */
	public void assign(TypedField other) {
		value = ((FloatValueEvent) other).value;
	}

	public byte getType() {
		return 8;
	}

	public String getTypeName() {
		return "" + value;
	}

	public TypedField copy() {
		return new FloatValueEvent(getKey(), value);
	}
}
