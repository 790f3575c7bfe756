package unnamed;

/**
 * The positioning engine as the controller drives it.
 */
public interface PositioningControl {

    void setRegion(double minLat, double maxLat, double minLon, double maxLon, int minStep, int maxStep, int minTime, int maxTime);

    void setCriteria(Criteria criteria);

    void setCodes(byte[] order);

    void apply();

    void deactivate();
}
