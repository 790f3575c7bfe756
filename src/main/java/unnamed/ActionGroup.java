/*
 * Serializes a group of kind 3 that holds other entries. writeTo passes the group to the visitor
 * and then writes a zero short through the codec, and readFrom passes it to the visitor and then
 * skips a short list. Lookups by kind scan the entries in order. equals needs the superclass
 * comparison to pass and the arrays to match element by element, and toString puts each entry on
 * its own indented line.
 */
package unnamed;

import java.io.IOException;

public class ActionGroup extends AbstractEntry {

    /**
     * Stays null until setActions is called; hasActionType and findActionByType treat null as an
     * empty group.
     */
    private AbstractEntry[] actions;

    public void writeTo(ActionVisitor visitor) throws IOException {
        visitor.writeActionGroup(this);
        visitor.getCodec().writeZeroShort();
    }

    public void readFrom(ActionVisitor visitor) throws IOException {
        visitor.readActionGroup(this);
        visitor.getCodec().skipShortList();
    }

    public byte getKind() {
        return 3;
    }

    public AbstractEntry[] getActions() {
        return actions;
    }

    public void setActions(AbstractEntry[] actions) {
        this.actions = actions;
    }

    public boolean hasActionType(byte type) {
        if (actions == null) {
            return false;
        }
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].getKind() == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first entry whose getKind matches. When kinds repeat, later entries are not
     * reached; null when none match or the array is unset.
     */
    public AbstractEntry findActionByType(byte type) {
        if (actions == null) {
            return null;
        }
        for (int i = 0; i < actions.length; i++) {
            if (actions[i].getKind() == type) {
                return actions[i];
            }
        }
        return null;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ArrayUtils.arrayHash(actions);
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        ActionGroup other = (ActionGroup) obj;
        if (!ArrayUtils.arrayEquals(actions, other.actions)) {
            return false;
        }
        return true;
    }

    public String toString() {
        String result = "ACTIONS:";
        for (int i = 0; i < actions.length; i++) {
            result = result + "\n    " + actions[i].toString();
        }
        return result;
    }
}
