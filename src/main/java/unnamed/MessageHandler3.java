package unnamed;

/**
 * Receives points one at a time through handle.
 */
public interface MessageHandler3 {
    
    /**
     * Handles the given point.
     * 
     * @param m
     *          point to handle
     */
    void handle(Vector3 m);
}
