/*
 * Loads the picture for one Property through a PictureController and requeues itself on the
 * controller's work queue until it succeeds or runs out of trials. Each run counts a trial and
 * branches on the status: 1 reads storage and falls back to 2, 2 and 3 try the settings cache and
 * then the network, 6 retries the network, and other statuses do nothing. On success the property
 * receives the decoded value, a new status of 0, 4 or 5, and for storage and network loads the raw
 * bytes. trials and retryDelay belong to the task instance, so they carry over between requeued
 * runs.
 */
package unnamed;

import java.io.IOException;

class PictureLoadTask
    implements Runnable {
  /** request */
  private Property request;
  private int trials;
  /**
   * Grows by 4000 after each IOException, after the retry has been scheduled, so successive
   * network errors wait 4, 8, 12 seconds and so on; decode failures reuse the current delay.
   */
  private int retryDelay;
  private final PictureController controller;

  public PictureLoadTask(final PictureController controller,
                         Property request) {
    super();
    this.controller = controller;
    this.trials = 0;
    this.retryDelay = 4000; // 4 seconds
    this.request = request;
  }

  private boolean loadFromCache() {
    if (PictureController.getSettings(controller) != null) {
      Object newValue = PictureController.getSettings(controller).getByKey(request.getName());
      if (newValue != null) {
        // A disposed controller still applies the cached value, but only after a random delay; an
        // interrupt just ends that sleep early.
        if (PictureController.isDisposed(controller)) {
          try {
            Thread.sleep(ConnectionManager.getInstance().randomDelay());
          }
          catch (InterruptedException ex) {
          }
        }

        request.setEnabled(true);
        request.setStatus((byte) 5);
        request.setValue(newValue);
        return true;
      }
    }
    return false;
  }

  private boolean loadFromNetwork() throws IOException {
    if (PictureController.isDisposed(controller)) {
      return false;
    }
    // An IOException from the source propagates to run, which reschedules the task with the
    // growing delay.
    byte[] bytes = PictureController.getPictureSource(controller).loadBytes(this.request.getName());
    Object newValue = PictureController.getPictureLoader(controller).deserialize(bytes);
    if (newValue == null) {
      return false;
    }
    this.request.setStatus((byte) 4);
    this.request.setEnabled(true);
    this.request.setValue(newValue);
    this.request.setData(bytes);
    // Only network loads mark the controller's index dirty; cache and storage hits leave it
    // unchanged.
    PictureController.setIndexDirty(controller, true);
    return true;
  }

  private boolean isSupportedImage(final String name) {
    if (name == null) {
      return false;
    }
    int dot = name.lastIndexOf('.');
    if (dot < 0) {
      // no dot -> can't decide
      return true;
    }
    // The extension keeps its dot, is lowercased and loses a trailing slash, so "a/B.PNG/" is
    // checked as ".png"; any other extension is allowed.
    String extension = name.substring(dot).toLowerCase();
    if (extension.endsWith("/")) {
      extension = extension.substring(0, extension.length() - 1);
    }
    if (extension.equalsIgnoreCase(".jpg")) {
      return PictureController.getPictureLoader(controller).accepts((byte) 0);
    }
    if (extension.equalsIgnoreCase(".png")) {
      return PictureController.getPictureLoader(controller).accepts((byte) 1);
    }
    if (extension.equalsIgnoreCase(".gif")) {
      return PictureController.getPictureLoader(controller).accepts((byte) 2);
    }
    return true;
  }

  private boolean loadFromStorage() {
    byte[] bytes = PictureController.getStorage(controller).get(this.request.getName());
    // An empty or undecodable result counts as a failure, and the storage entry is then
    // overwritten with null.
    Object value = bytes != null && bytes.length > 0 ? PictureController.getPictureLoader(controller).deserialize(bytes) : null;
    if (value != null) {
      this.request.setStatus((byte) 0);
      this.request.setEnabled(true);
      this.request.setValue(value);
      this.request.setData(bytes);
      return true;
    }
    else {
      PictureController.getLog(controller)
          .log((byte) 0,
               "[PictureController] loading from storage failed " +
               this.request.getName());
      PictureController.getStorage(controller).put(this.request.getName(), null);
      return false;
    }
  }

  public void run() {
    if (PictureController.isPaused(controller)) {
      return;
    }
    // These early returns neither count a trial nor requeue, so the task stops here for good.
    if (request.getName() == null || request.getName().equals("") ||
        PictureController.getPictureLoader(controller) == null ||
        PictureController.getLog(controller) == null) {
      return;
    }
    this.trials++;

    // Max trials reached -> mark as failed and return
    if ( (request.getState() == 2 && this.trials > 25) ||
        (request.getState() != 2 && this.trials > 6)) {
      PictureController.getLog(controller)
          .log((byte) 0, "[PictureController]" + request.getName() + ", " + "type: " +
               request.getStatus() + " " +
               "MAX TRIALS REACHED, aborted.");
      request.setEnabled(false);
      request.setStatus((byte) 6);
      request.setValue(
          request.getState() == 2 ?
          PictureController.getServiceLoadingPicture(controller) : PictureController.getFailedPicture(controller));
      return;
    }

    // Failed -> retry network load
    if (request.getStatus() == 6) {
      try {
        if (!isSupportedImage(request.getName())) {
          // Integer.MAX_VALUE - 10 exceeds both limits, so the run 50 ms later aborts with the
          // fallback picture; the margin keeps trials++ from overflowing.
          this.trials = Integer.MAX_VALUE - 10;
          PictureController.getWorkQueue(controller).enqueueOnce(this, 50);
          return;
        }
        if (!PushPluginController.getInstance().isConnectionAlive()) {
          // Giving the trial back means waiting 15 seconds for a connection never uses up the
          // limit.
          this.trials--;
          PictureController.getLog(controller)
              .log((byte) 0, "[PictureController] no connection available. Waiting...");
          PictureController.getWorkQueue(controller).enqueueOnce(this, 15000);
          return;
        }

        if (!loadFromNetwork()) {
          PictureController.getLog(controller)
              .log((byte) 1,
                   "[PictureController] [failpath] couldn't decode loaded image: " +
                   request.getName());
          // A decode failure costs four trials beyond this run's own; with the limit of 6, trials
          // go 1 to 5, then 6 to 10, and the third run aborts.
          this.trials += 4;
          PictureController.getWorkQueue(controller).enqueueOnce(this, retryDelay);
        }
      }
      catch (IOException ex) {
        PictureController.getLog(controller)
            .log((byte) 0,
                 "[PictureController] loading of url \"" + request.getName() +
                 "\" failed. Rescheduling!");
        PictureController.getWorkQueue(controller).enqueueOnce(this, retryDelay);
        this.retryDelay += 4000;
      }
      return;
    }

    // Status 2 or 3: try the cache, load from the network if it misses
    if (request.getStatus() == 2 ||
        request.getStatus() == 3) {
      if (!loadFromCache()) {
        if (!isSupportedImage(request.getName())) {
          this.trials = Integer.MAX_VALUE - 10;
          PictureController.getWorkQueue(controller).enqueueOnce(this, 50);
          return;
        }
        try {
          if (!PushPluginController.getInstance().isConnectionAlive()) {
            this.trials--;
            PictureController.getLog(controller)
                .log((byte) 0, "[PictureController] no connection available, waiting...");
            PictureController.getWorkQueue(controller).enqueueOnce(this, 15000);
            return;
          }
          if (!loadFromNetwork()) {
            PictureController.getLog(controller)
                .log((byte) 0,
                     "[PictureController] couldn't decode loaded image: " + request.getName());
            this.trials += 4;
            PictureController.getWorkQueue(controller).enqueueOnce(this, retryDelay);
          }
        }
        catch (IOException ex) {
          PictureController.getLog(controller)
              .log((byte) 0,
                   "[PictureController] loading of url \"" + request.getName() +
                   "\" failed. Rescheduling!");
          PictureController.getWorkQueue(controller).enqueueOnce(this, retryDelay);
          this.retryDelay += 4000;
        }
      }
    }

    // Status 1: load from storage, fall back to status 2 on failure
    else if (request.getStatus() == 1) {
      if (!loadFromStorage()) {
        PictureController.getLog(controller)
            .log((byte) 1, "[PictureController] loading of url \"" + request.getName() +
                 "\" from storage failed. Rescheduling!");
        // With status 2, the run 500 ms later tries the cache and the network; loadFromStorage has
        // already written null over the storage entry.
        request.setStatus((byte) 2);
        PictureController.getWorkQueue(controller).enqueueOnce(this, 500);
      }
    }
  }
}
