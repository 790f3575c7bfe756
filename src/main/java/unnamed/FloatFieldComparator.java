/*
 * Orders NearbyItem objects by one entry of their weights array, picked by the index given at
 * construction, returning 1, -1 or 0.
 */
package unnamed;

class FloatFieldComparator implements ByteComparator {

	private int fieldIndex = 0;

	public FloatFieldComparator(int fieldType) {
		this.fieldIndex = fieldType;
	}

	public byte compare(Object obj1, Object obj2) {
		float f1 = ((NearbyItem) obj1).getWeights()[fieldIndex];
		float f2 = ((NearbyItem) obj2).getWeights()[fieldIndex];
		// A NaN weight fails both tests and so compares as 0.
		if (f1 > f2) {
			return 1;
		} else if (f2 > f1) {
			return -1;
		} else {
			return 0;
		}
	}
}
