package unnamed;

class EventForwarder2 implements DataListener {

    private ExpiringState handler;

    private final ExpiringState owner;

    public EventForwarder2(ExpiringState expiringstate, ExpiringState expiringstate1) {
        owner = expiringstate;
        handler = expiringstate1;
    }

    /**
     * Passes each fix to ExpiringState.handleFix, together with both states given at construction.
     */
    public void onPositionFix(LocationFix locationfix) {
        ExpiringState.handleFix(owner, locationfix, handler);
    }
}
