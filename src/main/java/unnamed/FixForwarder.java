package unnamed;

class FixForwarder implements DataListener {

    private AbstractPositionProvider handler;

    private final AbstractPositionProvider owner;

    public FixForwarder(AbstractPositionProvider ownerProvider, AbstractPositionProvider handlerProvider) {
        owner = ownerProvider;
        handler = handlerProvider;
    }

    /**
     * Passes each fix to AbstractPositionProvider.handleFix, together with both states given at construction.
     */
    public void onPositionFix(LocationFix locationfix) {
        AbstractPositionProvider.handleFix(owner, locationfix, handler);
    }
}
