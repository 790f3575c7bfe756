package unnamed;

/**
 * Told when the order of a service's events changed.
 */
public interface SortingListener {
    void handleEventSetChanged(Descriptor service);
}
