package unnamed;

/**
 * Registered on an ItemContainer; told when its items change.
 */
public interface ItemContainerListener {
    void handle(ItemContainer source);
}
