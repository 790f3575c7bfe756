package unnamed;

/**
 * Listener for the events of a service: new, changed, removed, or a bulk change of a whole list.
 */
public interface Callback {
    void handleNewEvent(Item item, Descriptor service);

    void handleEventChanged(Item item, Descriptor service);

    void handleEventRemoved(Item item, Descriptor service);

    void handleBulkEventChange(Descriptor service, Item[] removed, Item[] added);
}
