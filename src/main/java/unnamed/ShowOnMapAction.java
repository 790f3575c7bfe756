/*
 * Entry of kind code 7 with no fields of its own. Every instance equals every other, and hashCode
 * returns the class hash so equal instances hash alike. Writing calls the visitor and then a zero
 * short; reading mirrors this with skipShortList.
 */
package unnamed;

import java.io.IOException;

public class ShowOnMapAction extends AbstractEntry {

	public ShowOnMapAction() {
	}

	public byte getKind() {
		return 7;
	}

	public void writeTo(ActionVisitor visitor) throws IOException {
		visitor.write(this);
		visitor.getCodec().writeZeroShort();
	}

	public void readFrom(ActionVisitor visitor) throws IOException {
		visitor.read(this);
		visitor.getCodec().skipShortList();
	}

	public boolean equals(Object obj) {
		// The null test is covered by instanceof, which is false for null.
		return obj != null && obj instanceof ShowOnMapAction;
	}

	public int hashCode() {
		return getClass().hashCode();
	}

	public String toString() {
		return "ShowOnMapAction ()";
	}
}
