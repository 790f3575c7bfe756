package unnamed;

/**
 * The position source the push link asks: the latest fix, a fix delivered later, the first
 * position; cancelAll drops the jobs of one handle.
 */
public interface ObjectTracker extends JobStore {
    void update(int delayMillis, DataListener listener);

    LocationFix getEvent(int maxAgeMillis);

    Vector3 getPosition();


    void cancelAll(String handleId);
}
