/*
 * Receives timed event codes, resets, reports readiness and exposes its LocationFix source.
 */
package unnamed;

public interface StateListener {
    void onEvent(int eventCode, long time);

    void reset();

    boolean isReady();

    LocationFix getSource();
}
