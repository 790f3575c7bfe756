package unnamed;

/**
 * Runs when channel sync cannot reach the server (unsupported or no position yet): takes the
 * pending personal-service ids off the store's synchronisation so their events show at once.
 */
class NotifyTask2 implements Runnable {
    private final ContentDeliveryManager manager;

    NotifyTask2(ContentDeliveryManager manager, Object unused) {
        this.manager = manager;
    }

    public void run() {
        long[] ids = ContentDeliveryManager.syncIdsOf(manager);
        if (ids != null) {
            ContentDeliveryManager.storeOf(manager).removeIds(ids);
            ContentDeliveryManager.storeOf(manager).flush();
        }
    }
}
