package unnamed;

/**
 * What the push link reports to the controller.
 */
public interface ClientListener {
    void updateServices(ServiceBatch services);

    void replaceEvents(long serviceId, IndexedEntry[] events);

    boolean addIncomingEvent(long serviceId, IndexedEntry event, String message);

    /** state 2 = complete (online) */
    void updateEventStates(String[] eventIds, byte[] states);

    /** removes the event from the service */
    void removeEvent(long serviceId, String eventId);

    /** the account is activated */
    void setAccountActivated(boolean activated);

    /** synching */
    void updateSynching(boolean synching);

    /** the newest client version */
    void setNewestVersion(long version);
}
