package unnamed;

/**
 * Interface which must be implementend by entities who want to be notified
 * by changes to services.
 */
public interface ServiceListener {


    /**
     * Called when a service appears. The other two methods report its deletion or change.
     */
    public abstract void handleNewService(Descriptor description);

    public abstract void handleServiceDeleted(Descriptor service);


    public abstract void handleServiceChanged(Descriptor service);
}
