package unnamed;

/**
 * Delegate for handling all events of a certain type.
 *
 */
public interface EventHandler {
    /**
     * Handles an event.
     * @param eventArg The argument that was passed.
     */
    void onEvent(PositionProvider eventArg);
}
