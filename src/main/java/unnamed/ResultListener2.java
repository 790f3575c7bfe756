package unnamed;

/**
 * Interface for classes that want to get notified about results.
 */
public interface ResultListener2 {

    /**
     * Called for every arrived result.
     *
     * @param result the result
     */
    void onResult(Result result);
}
