package unnamed;

/**
 * Gives per-index item updates and events, plus one position and one label.
 */
public interface ObjectTracker extends ServiceProvider2 {
    void update(int indexOfItem, DataListener listener);

    LocationFix getEvent(int indexOfItem);

    Vector3 getPosition();


    void setLabel(String label);
}
