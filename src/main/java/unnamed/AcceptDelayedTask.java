package unnamed;

/**
 * Accepts a held-back fix once its delay is over, unless another fix came in between.
 */
class AcceptDelayedTask implements Runnable {

    private final CellIdPositionSmoother smoother;
    private final LocationFix fix;

    AcceptDelayedTask(CellIdPositionSmoother smoother, LocationFix fix) {
        this.smoother = smoother;
        this.fix = fix;
    }

    public void run() {
        CellIdPositionSmoother.acceptDelayed(smoother, fix);
    }
}
