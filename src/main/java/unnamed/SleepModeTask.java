package unnamed;

class SleepModeTask implements Runnable {
    private final PushPluginController owner;

    private SleepModeTask(PushPluginController owner) {
	this.owner = owner;
    }

    public void run() {
	// Runs under owner.host's lock and rechecks the flag, so a schedule cancelled before the run
	// is a no-op. Clearing the flag makes each schedule run once.
	synchronized (owner.host) {
	    if (!owner.sleepScheduled) {
		// sleep is no longer scheduled
		return;
	    }
	    
	    owner.sleepScheduled = false;
	    // two possible paths from here: sleep with connection if there are
	    // services to be synched in the background, otherwise sleep
	    // without connection
	    if (owner.eventHandlers[owner.nextRotation % owner.eventHandlers.length]
		.collectServices(owner.currentContext, true).size() > 0) {
		owner.sleepState = (byte) 1;
		// During shutdown sleepState still changes, but the plugin state and storage are left
		// alone.
		if (!owner.shuttingDown)
		    owner.host.getPluginState().setState(AppConstants.TERTIARY_CODES);
		owner.log((byte) 0, "[PushPluginController]: Entering sleep-mode WITH connection.");
	    } else {
		owner.sleepState = (byte) 2;
		if (!owner.shuttingDown) {
		    owner.host.getStorage().flush();
		    owner.host.getPluginState().deactivate();
		}
		owner.log((byte) 0, "[PushPluginController]: Entering sleep-mode WITHOUT connection.");
	    }
	    
	    owner.subscriptionSync.trigger();
	    owner.status.setSleepMode(true);
	    owner.notifyStatusListeners();
	}
	// Called outside the lock, and skipped by the early return.
	owner.notifyServiceChange();
    }
}
