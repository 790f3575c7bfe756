/*
 * Entry of kind 2 that carries no data; all NoAction instances count as equal and share one hash
 * code.
 */
package unnamed;

import java.io.IOException;

public class NoAction extends AbstractEntry {

    public byte getKind() {
        return 2;
    }

    /**
     * The skipped short list pairs with the zero short that writeTo appends.
     */
    public void readFrom(ActionVisitor vis) throws IOException {
        vis.readAction(this);
        vis.getCodec().skipShortList();
    }

    public void writeTo(ActionVisitor vis) throws IOException {
        vis.writeAction(this);
        vis.getCodec().writeZeroShort();
    }

    public boolean equals(Object ob) {
        return ob.getClass() == NoAction.class;
    }

    public int hashCode() {
        return getClass().hashCode();
    }

    public String toString() {
        return "NoAction ()";
    }
}
