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
    void setServiceText(long serviceId, String eventId);

    /** the account is activated */
    void setNotificationsEnabled(boolean activated);

    /** synching */
    void setForeground(boolean synching);

    /** the newest client version */
    void setWakeTime(long version);
}
