package unnamed;

/**
 * Registers a new map with the controller (which reloads the newest maps on reset) and loads it.
 */
class AddTask implements Runnable {
    private final PictureController controller;
    private final EventMapImage map;

    AddTask(PictureController controller, EventMapImage map) {
        this.controller = controller;
        this.map = map;
    }

    public void run() {
        PictureController.addJob(controller, map);
        map.reset();
    }
}
