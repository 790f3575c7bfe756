package unnamed;

/**
 * A fix processor that also reports a one-byte job type code.
 */
public interface Job extends FixProcessor {
    
    /**
     * Returns the type of the job.
     */
    byte getType();
}
