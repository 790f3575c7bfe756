package unnamed;

class FixForwarder implements DataListener {

    private AbstractPositionProvider handler;

    private final AbstractPositionProvider owner;

    public FixForwarder(AbstractPositionProvider expiringstate, AbstractPositionProvider expiringstate1) {
        owner = expiringstate;
        handler = expiringstate1;
    }

    /**
     * Passes each fix to AbstractPositionProvider.handleFix, together with both states given at construction.
     */
    public void onPositionFix(LocationFix locationfix) {
        AbstractPositionProvider.handleFix(owner, locationfix, handler);
    }
}
