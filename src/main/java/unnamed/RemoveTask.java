package unnamed;

/**
 * Drops a picture that still no event or service uses: out of the controller, the store and the
 * index.
 */
class RemoveTask implements Runnable {
    private final PictureController controller;
    private final Property picture;

    RemoveTask(PictureController controller, Property picture) {
        this.controller = controller;
        this.picture = picture;
    }

    public void run() {
        synchronized (PictureController.getEntries(controller)) {
            if (picture.getVersion() <= 0
                    && PictureController.getEntries(controller).get(picture.getName()) == picture) {
                PictureController.getEntries(controller).remove(picture.getName());
                if (PictureController.getStorage(controller) != null) {
                    PictureController.getStorage(controller).put(picture.getName(), null);
                }
                PictureController.setIndexDirty(controller, true);
            }
        }
    }
}
