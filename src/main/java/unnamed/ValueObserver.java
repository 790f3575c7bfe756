package unnamed;

/**
 * Observer of an ObservableValue, told when its value (an image) has arrived.
 */
public interface ValueObserver {
    void onValueReady(ObservableValue value);
}
