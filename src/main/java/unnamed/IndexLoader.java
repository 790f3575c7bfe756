package unnamed;

/**
 * Reads the stored picture index into the controller again.
 */
class IndexLoader implements Runnable {
    private final PictureController controller;

    IndexLoader(PictureController controller) {
        this.controller = controller;
    }

    public void run() {
        PictureController.loadIndex(controller);
    }
}
