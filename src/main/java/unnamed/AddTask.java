package unnamed;

/**
 * Registers a new map with the controller (which reloads the newest maps on reset) and loads it.
 */
class AddTask implements Runnable {
    private final PictureController controller;
    private final EventMapImage canvas;

    AddTask(PictureController controller, EventMapImage canvas) {
        this.controller = controller;
        this.canvas = canvas;
    }

    public void run() {
        PictureController.addJob(controller, canvas);
        canvas.reset();
    }
}
