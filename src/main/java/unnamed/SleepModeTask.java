package unnamed;

class SleepModeTask implements Runnable {
    private final PushPluginController owner;

    SleepModeTask(PushPluginController owner) {
	this.owner = owner;
    }

    public void run() {
	// Runs under owner.host's lock and rechecks the flag, so a schedule cancelled before the run
	// is a no-op. Clearing the flag makes each schedule run once.
	synchronized (owner.pluginHost) {
	    if (!owner.sleepScheduled) {
		// sleep is no longer scheduled
		return;
	    }
	    
	    owner.sleepScheduled = false;
	    // two possible paths from here: sleep with connection if there are
	    // services to be synched in the background, otherwise sleep
	    // without connection
	    if (owner.treeWalkers[owner.rotationIndex % owner.treeWalkers.length]
		.collect(owner.rootService, true).size() > 0) {
		owner.sleepState = (byte) 1;
		// During shutdown sleepState still changes, but the plugin state and storage are left
		// alone.
		if (owner.running)
		    owner.pluginHost.getPositioningEngine().scheduleSourceOrder(AppConstants.PROVIDERS_ASLEEP);
		owner.log((byte) 0, "[PushPluginController]: Entering sleep-mode WITH connection.");
	    } else {
		owner.sleepState = (byte) 2;
		if (owner.running) {
		    owner.pluginHost.getUserSession().scheduleClose();
		    owner.pluginHost.getPositioningEngine().scheduleDeactivate();
		}
		owner.log((byte) 0, "[PushPluginController]: Entering sleep-mode WITHOUT connection.");
	    }
	    
	    owner.pictureController.reset();
	    owner.statusData.setSleeping(true);
	    owner.notifyStatusListeners();
	}
	// Called outside the lock, and skipped by the early return.
	owner.sendServiceFlags();
    }
}
