package unnamed;

/**
 * Standalone mode: answers a sent chat message by echoing it back as the other side's message.
 */
class AutoAnswerTask implements Runnable {
    private final ConnectionManager manager;
    private final UserEvent event;
    private final long serviceId;

    AutoAnswerTask(ConnectionManager manager, UserEvent event, long serviceId) {
        this.manager = manager;
        this.event = event;
        this.serviceId = serviceId;
    }

    public void run() {
        java.util.Vector tags = ((NearbyItem) event).getTags();
        if (tags.isEmpty()) return;
        String sent = ((ChatMessage) tags.lastElement()).getName();
        ConnectionManager.deckSessionOf(manager).receiveChatMessage(serviceId, event.getLabel(), sent);
    }
}
