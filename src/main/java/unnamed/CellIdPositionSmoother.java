/*
 * Filters position fixes before they reach the listener given to setListener, which must be set
 * before the first fix arrives. A fix is passed on at once if it is the first, if an earlier fix
 * is still pending, if its coordinate system differs from the last accepted fix, or if the jump
 * from the last accepted fix is short or slow enough. Any other fix becomes pendingFix and is
 * queued for acceptance after one minute. acceptFix clears pendingFix, so the queued task passes
 * the fix on only if nothing else was accepted or delayed in the meantime.
 */
package unnamed;

public class CellIdPositionSmoother implements DataListener {
    private DataListener listener;
    private LocationFix lastFix;
    private LocationFix pendingFix;
    private CoordinateSystem distanceCalc;
    private TaskQueue scheduler;
    
    public CellIdPositionSmoother(TaskQueue scheduler) {
	this.scheduler = scheduler;
    }
    
    public void onPositionFix(LocationFix fix) {
	boolean first = lastFix == null;
	boolean systemChanged = ! (first || (fix.getSys() == lastFix.getSys()));
	// A pending fix means the previous fix looked like a jump; the next fix is then accepted
	// outright, which also drops the pending one.
	boolean fixPending = pendingFix != null;
	
	// If this is the first fix, or if there is a fix pending that has not yet been
	// accepted, or if the coordinate system changed then just accept the fix. 
	// Otherwise, check for a "jump". 
	if (first || fixPending || systemChanged) {
	    acceptFix(fix);
	} else if (isPlausibleJump(fix)) {
	    acceptFix(fix);
	} else {
	    delayFix(fix);
	}
    }

    private boolean isPlausibleJump(LocationFix fix) {
	updateDistanceCalc(fix);
	double distance = distanceCalc.distance(fix.getPoint(), lastFix.getPoint());
	if (Log.isLoggable(2)) {
	    Log.log(2, "[CellIDPositionSmoother] Jump distance " + distance);
	}
	// Distances are in metres, and jumps under 100 are always accepted. Example: 1500 m in 20 s is
	// 75 m/s, not below 41, so the fix is delayed; 3000 m in 60 s is 50 m/s, below 83, so it is
	// accepted.
	if (distance < 100) {
	    return true;
	} else {
	    double vel = jumpVelocity(lastFix, fix);
	    if (distance > 2000) {
		// long jumps: reject velocities above roughly 300 km/h
		return vel < 83;
	    } else {
		// medium jumps (100...2000 m): reject velocities above roughly 150 km/h
		return vel < 41;
	    }
	}
    }
    
    private void delayFix(final LocationFix fix) {
	if (Log.isLoggable(2)) {
	    Log.log(2, "[CellIDPositionSmoother] Delaying position fix " + fix);
	}
	pendingFix = fix;
	// One minute in milliseconds.
	scheduler.enqueueOnce(new AcceptDelayedTask(this, fix), 1 * 60 * 1000);
    }
    
    private void acceptDelayedFix(LocationFix fix) {
	// Compared by reference: a later delayFix or acceptFix replaces or clears pendingFix, which
	// makes this older task do nothing.
	if (pendingFix == fix) {
	    if (Log.isLoggable(2)) {
		Log.log(2, "[CellIDPositionSmoother] Accepting delayed position fix " + fix);
	    }
	    acceptFix(fix);
	} else {
	    if (Log.isLoggable(2)) {
		Log.log(2, "[CellIDPositionSmoother] Ignoring delayed position fix " + fix);
	    }
	}
    }
    
    private double jumpVelocity(LocationFix fix1, LocationFix fix2) {
	updateDistanceCalc(fix2);
	double distance = distanceCalc.distance(fix2.getPoint(), fix1.getPoint());
	// Milliseconds between the two fixes, converted to seconds below; equal timestamps give time 0
	// and an infinite velocity, which fails both limits.
	double time = fix2.getDate().getTime() - fix1.getDate().getTime();
	double vel = distance / (time / 1000.0);
	if (Log.isLoggable(2)) {
	    Log.log(2, "[CellIDPositionSmoother] Jump time " + time);
	    Log.log(2, "[CellIDPositionSmoother] Jump velocity " + vel);
	}
	return vel;
    }    
    
    private void updateDistanceCalc(LocationFix fix) {
	// Caches the CoordinateSystem and looks it up again only when a fix uses a different system
	// id.
	if (distanceCalc == null || distanceCalc.getId() != fix.getSys()) {
	    distanceCalc = CoordinateSystem.forId(fix.getSys());
	}
    }
    
    private void acceptFix(LocationFix fix) {
	if (Log.isLoggable(2)) {
	    Log.log(2, "[CellIDPositionSmoother] Accepting position fix " + fix);
	}
	lastFix = fix;
	pendingFix = null;
	listener.onPositionFix(fix);
    }
    
    static void acceptDelayed(CellIdPositionSmoother smoother, LocationFix fix) {
	smoother.acceptDelayedFix(fix);
    }

    public void setListener(DataListener listener) {
	this.listener = listener;
    }
}
