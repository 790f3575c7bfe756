/*
 * Holds a label, a flag byte and an attached UserEvent for entries whose kind each subclass
 * reports through getKind. Equality takes the exact runtime class, the label and the flags, and
 * ignores the attached data.
 */
package unnamed;

public abstract class AbstractEntry implements EventPart
{
	private UserEvent data;
	private String label;
	private byte flags;
	
	public abstract byte getKind();
	
	public AbstractEntry(){
		this.label=null;
		this. flags=0;
	}
	
	public byte getFlags() {
		return this.flags;
	}
	public void setFlags(byte flags) {
		this.flags = flags;
	}

	public void setData(UserEvent data) {
		this.data = data;
	}

	public String getLabel() {
		return this.label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public boolean equals(Object object){
		// Entries of one class are equal when their labels and flags are
		if (object == null || getClass() != object.getClass()) {
			return false;
		}
		AbstractEntry other = (AbstractEntry) object;
		// Two null labels count as equal, and a null label never equals a non-null one.
		return flags == other.flags && (label == null ? other.label == null : label.equals(other.label));
	}
	
}
