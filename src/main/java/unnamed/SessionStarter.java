/*
 * Creates a ContentDeliveryManager from the request, the listener, the client's session and the
 * scheduler's clock, and stores it on the client. The stored instance is then made the session's
 * secondary notification handler and a position monitor listener. Status is sent only if already
 * logged in, and last the instance is handed to the listener with addChange.
 */
package unnamed;

class SessionStarter implements Runnable {

    private ItemIndex listener;

    private SchedulerHost request;

    private final AnalyticsClient session;

    public SessionStarter(AnalyticsClient session, ItemIndex listener, SchedulerHost request) {
        this.session = session;
        this.listener = listener;
        this.request = request;
    }

    public void run() {
        AnalyticsClient.assignStoreAccessor(session, new ContentDeliveryManager(request, listener, AnalyticsClient.sessionOf(session), AnalyticsClient.schedulerOf(session).getClock()));
        AnalyticsClient.sessionOf(session).setSecondaryNotificationHandler(AnalyticsClient.storeAccessorOf(session));
        AnalyticsClient.positionMonitorOf(session).addListener(AnalyticsClient.storeAccessorOf(session));
        if (AnalyticsClient.sessionStateOf(session).isLoggedIn()) {
            AnalyticsClient.storeAccessorOf(session).sendStatus();
        }
        listener.addChange(AnalyticsClient.storeAccessorOf(session));
    }
}
