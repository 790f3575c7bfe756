/*
 * Plain holder for the simulator's region and timing, filled in one configure call and afterwards
 * only read through getters; before that call every value is zero.
 */
package unnamed;

/**
 * The simulator region and movement: latitude and longitude bounds, steps per leg, step interval
 * (ms) and pause at each waypoint (ms).
 */
public class SimulationSettings {

    private double minLatitude;
    private double maxLatitude;
    private double minLongitude;
    private double maxLongitude;
    private int stepsPerLeg;
    private int stepInterval;
    private int minPause;
    private int maxPause;

    /**
     * Parameter names don't follow the fields: minStep becomes stepsPerLeg, maxStep the step
     * interval, and minTime and maxTime the pause bounds; no ordering between min and max values
     * is checked.
     */
    public void configure(double minLat, double maxLat, double minLon, double maxLon, int minStep, int maxStep, int minTime, int maxTime) {
        minLatitude = minLat;
        maxLatitude = maxLat;
        minLongitude = minLon;
        maxLongitude = maxLon;
        stepsPerLeg = minStep;
        stepInterval = maxStep;
        minPause = minTime;
        maxPause = maxTime;
    }

    public double getMinLatitude() {
        return minLatitude;
    }

    public double getMaxLatitude() {
        return maxLatitude;
    }

    public double getMinLongitude() {
        return minLongitude;
    }

    public double getMaxLongitude() {
        return maxLongitude;
    }

    public int getStepsPerLeg() {
        return stepsPerLeg;
    }

    public int getStepInterval() {
        return stepInterval;
    }

    public int getMinPause() {
        return minPause;
    }

    public int getMaxPause() {
        return maxPause;
    }
}
