package unnamed;

/**
 * Parameters of the adaptive ping period (AdaptivePingStatus): each answered ping deposits weight,
 * each lost connection keeps only ratio of the level, and the period grows to at most scale times
 * the configured one. The other values are kept as stored.
 */
public class PheromoneParameters extends ReconnectConfig
{
  private double scale;
  private double angle;
  private double weight;
  private double ratio;
  private double offset;
  private int flags;
  private double[] values;

  public PheromoneParameters()
  {
  }

  public PheromoneParameters(int reconnectMin, int reconnectMax, int problemsToMax, int pingPeriod, int pingWait)
  {
    super(reconnectMin, reconnectMax, problemsToMax, pingPeriod, pingWait);
  }

  public double getScale() { return scale; }
  public void setScale(double scale) { this.scale = scale; }
  public double getAngle() { return angle; }
  public void setAngle(double angle) { this.angle = angle; }
  public double getWeight() { return weight; }
  public void setWeight(double weight) { this.weight = weight; }
  public double getRatio() { return ratio; }
  public void setRatio(double ratio) { this.ratio = ratio; }
  public double getOffset() { return offset; }
  public void setOffset(double offset) { this.offset = offset; }
  public int getFlags() { return flags; }
  public void setFlags(int flags) { this.flags = flags; }
  public double[] getValues() { return values; }
  public void setValues(double[] values) { this.values = values; }
}
