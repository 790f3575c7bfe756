package unnamed;

class SessionStarter implements Runnable {

    private ItemIndex listener;

    private SchedulerHost request;

    private final Session session;

    public SessionStarter(Session session, ItemIndex listener, SchedulerHost request) {
        this.session = session;
        this.listener = listener;
        this.request = request;
    }

    /**
     * Stores the new delivery manager on the session first, because every later step reads it back
     * from there. The listener receives it only after it is registered and has sent its optional
     * status.
     */
    public void run() {
        Session.setDeliveryManager(session, new ContentDeliveryManager(request, listener, Session.getDispatcher(session), Session.getConfig(session).getMode()));
        Session.getDispatcher(session).addReceiver(Session.getDeliveryManager(session));
        Session.getRegistry(session).register(Session.getDeliveryManager(session));
        if (Session.getSettings(session).isEnabled()) {
            Session.getDeliveryManager(session).sendStatus();
        }
        listener.setManager(Session.getDeliveryManager(session));
    }
}
