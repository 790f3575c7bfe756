/*
 * Holds an array of names and renders them comma-separated in toString.
 */
package unnamed;

public abstract class NameListBase implements NameList, Context {
	protected String[] names;

	public NameListBase(String[] names) {
		this.names = names;
	}

	public NameListBase() {
		
	}
	
	public String[] getNames() {
		return names;
	}

	public void setNames(String[] names) {
		this.names = names;
	}

	public String toString() {
		StringBuffer b = new StringBuffer();
		int size = names == null ? 0 : names.length;
		for (int i = 0; i < size; i++) {
			// The separator depends on the buffer length, so {"a","b"} gives "a, b", but a leading
			// empty name adds no comma: {"","b"} gives "b".
			if (b.length() > 0) {
				b.append(", ");
			}
			b.append(names[i]);
		}
		return b.toString();
	}
}
