package unnamed;

/**
 * Ping timing plus the reconnect back-off: each failed connect (advance) lengthens the delay from
 * the minimum to the maximum over problemsToReachMax failures; a connect (reset) starts over.
 */
public class PingStatusBase extends ActivityTimer
{
  private ReconnectConfig config;
  private int problems;

  public PingStatusBase(ReconnectConfig config)
  {
    super(config);
    this.config = config;
  }

  public void reset()
  {
    super.reset();
    problems = 0;
  }

  public void advance()
  {
    problems++;
  }

  public int nextDelay()
  {
    int min = config.getReconnectionTimeoutMinMillis();
    int max = config.getReconnectionTimeoutMaxMillis();
    int steps = config.getProblemsToReachMax();
    if (problems >= steps || steps <= 0) {
      return max;
    }
    return min + (int) ((long) (max - min) * problems / steps);
  }
}
