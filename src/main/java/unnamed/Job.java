package unnamed;

/**
 * A message processor that also reports a one-byte job type code.
 */
public interface Job extends MessageProcessor {
    
    /**
     * Returns the type of the job.
     */
    byte getType();
}
