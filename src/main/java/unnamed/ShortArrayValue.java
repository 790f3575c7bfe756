/*
 * A TypedField of type code 11 holding a short array. matches needs the same type and a
 * compareValues result of 0; assign and copy share the other field's array reference instead of
 * duplicating it. Reading and writing run the superclass step first, then this class's codec call.
 */
package unnamed;

import java.io.IOException;

public class ShortArrayValue extends TypedField {

	private short[] values;

	public ShortArrayValue(short key, short[] values) {
		super(key);
		this.values = values;
	}

	public ShortArrayValue() {
		super();
	}

	public void readFrom(StreamCodec2 visitor) throws IOException {
		super.readFrom(visitor);
		visitor.readShortArrayValue(this);
	}

	public void writeTo(StreamCodec2 visitor) throws IOException {
		super.writeTo(visitor);
		visitor.writeShortArrayValue(this);
	}

	public short[] getValues() {
		return values;
	}

	public void setValues(short[] values) {
		this.values = values;
	}

	/**
	 * hasSameType is checked first so the cast inside compareValues is only reached for a matching
	 * type.
	 */
	public boolean matches(TypedField tf) {
		return hasSameType(tf) && compareValues(tf) == 0;
	}

	public void assign(TypedField tf) {
		ShortArrayValue siv = (ShortArrayValue) tf;
		values = siv.values;
	}

	/**
	 * Lexicographic order: first differing element decides, else length. {1,5} vs {1,7} returns
	 * 5-7 = -2; {1,5} vs {1,5,0} shares its prefix and is shorter, so -1. Shorts are widened to
	 * int, so the difference cannot overflow.
	 */
	public int compareValues(TypedField otherField) {
		int len = this.values.length;
		short[] otherValues = ((ShortArrayValue) otherField).values;
		int otherLen = otherValues.length;
		int max = len > otherLen ? otherLen : len;
		for (int i = 0; i < max; i++) {
			int diff = this.values[i] - otherValues[i];
			if (diff != 0) {
				return diff;
			}
		}
		if (len == otherLen) {
			return 0;
		} else {
			return len > otherLen ? 1 : -1;
		}
	}

	public byte getType() {
		return 11;
	}

	/**
	 * Concatenates each value's decimal text without a separator, so {1,23} gives "123".
	 */
	public String getTypeName() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			sb.append(values[i]);
		}
		return sb.toString();
	}

	public TypedField copy() {
		return new ShortArrayValue(getKey(), values);
	}

}
