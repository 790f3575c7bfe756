package unnamed;

/**
 * Runs when channel sync cannot reach the server (unsupported, or no position while a sync is
 * forced): keeps only the pending personal services in the store and ends the sync there, so the
 * client does not wait for one.
 */
class LocalSyncTask implements Runnable {
    private final ContentDeliveryManager manager;

    LocalSyncTask(ContentDeliveryManager manager, Object unused) {
        this.manager = manager;
    }

    public void run() {
        long[] ids = ContentDeliveryManager.syncIdsOf(manager);
        ItemIndex store = ContentDeliveryManager.storeOf(manager);
        store.removeIds(ids == null ? ArrayPool.EMPTY_LONGS : ids);
        store.compact();
    }
}
