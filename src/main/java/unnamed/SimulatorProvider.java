/*
 * Timed report source that always reports one fixed point, the midpoint of its region.
 */
package unnamed;

/**
 * Source type 3: reports the centre of the configured simulator region, every 30 s.
 */
public class SimulatorProvider extends TimedReportTask {

    private SimulationSettings region;

    public SimulatorProvider(TaskQueue queue) {
        super(queue);
        setInterval(30000);
    }

    public void setRegion(SimulationSettings region) {
        this.region = region;
    }

    /**
     * region must be set first; for example, latitudes 10..20 and longitudes 0..4 give (15, 2, 0).
     */
    protected Vector3 nextPosition() {
        return new Vector3((region.getMinLatitude() + region.getMaxLatitude()) / 2,
                (region.getMinLongitude() + region.getMaxLongitude()) / 2, 0.0F);
    }

    public byte getType() {
        return 3;
    }
}
