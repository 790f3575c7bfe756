package unnamed;

/**
 * Registered on an ItemContainer; told when its items change.
 */
public interface MessageHandler2 {
    void handle(ItemContainer source);
}
