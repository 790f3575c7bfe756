package unnamed;

/**
 * Receives the result code of a sent chat message (0 sent, 7/9 target offline, 1/4 self offline).
 */
public interface Listener {
    void onStateChanged(byte state);
}
