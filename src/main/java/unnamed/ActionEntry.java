package unnamed;

/**
 * An entry the user can act on; urgency 0 unless a subclass says otherwise.
 */
public abstract class ActionEntry extends AbstractEntry {
    public byte getUrgency() {
        return 0;
    }
}
