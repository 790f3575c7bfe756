package unnamed;

/**
 * Receives location fixes.
 */
public interface DataListener {

    void onPositionFix(LocationFix fix);
}
