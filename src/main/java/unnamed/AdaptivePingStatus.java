package unnamed;

/**
 * Lengthens the ping period while pings are answered: each answer deposits weight, each lost
 * connection keeps only ratio of it, and the period is at most scale times the configured one.
 */
public class AdaptivePingStatus extends PingStatusBase
{
  private PheromoneParameters params;
  private double level;

  public AdaptivePingStatus(PheromoneParameters params)
  {
    super(params);
    this.params = params;
  }

  public void markReceive()
  {
    if (pingTime > 0 && isPingUnanswered()) {
      level += params.getWeight();
    }
    super.markReceive();
  }

  public void markDirty()
  {
    super.markDirty();
    level *= params.getRatio();
  }

  protected int getTimeoutMillis()
  {
    double factor = Math.min(1 + level, params.getScale());
    return (int) (super.getTimeoutMillis() * (factor > 1 ? factor : 1));
  }
}
