package unnamed;

/**
 * Frees the memory of a stored picture that no event or service uses any more: it goes back to
 * status 1, so the next request loads it from storage again.
 */
class ExpireTask implements Runnable {
    private final PictureController controller;
    private final Property picture;

    ExpireTask(PictureController controller, Property picture) {
        this.controller = controller;
        this.picture = picture;
    }

    public void run() {
        synchronized (PictureController.getEntries(controller)) {
            if (picture.getVersion() <= 0 && picture.getStatus() == 0 && picture.listenerCount() == 0) {
                picture.setValue(null);
                picture.setData(null);
                picture.setEnabled(false);
                picture.setStatus((byte) 1);
            }
        }
    }
}
