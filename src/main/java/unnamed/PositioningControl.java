package unnamed;

/**
 * The positioning engine as the controller drives it.
 */
public interface PositioningControl {

    void configureSimulator(double minLat, double maxLat, double minLon, double maxLon, int minStep, int maxStep, int minTime, int maxTime);

    void setSimulationSettings(SimulationSettings criteria);

    void scheduleSourceOrder(byte[] order);

    void scheduleStart();

    void scheduleDeactivate();
}
