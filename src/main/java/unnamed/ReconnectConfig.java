/*
 * Extends TimeoutSettings with a minimum and maximum reconnection delay in milliseconds and a
 * count of problems tied to reaching the maximum. The values are stored exactly as given, and the
 * only thing shown reading them is the getters. toString adds these three to the superclass text.
 */
package unnamed;

public class ReconnectConfig extends TimeoutSettings
{
  private int reconnectionTimeoutMinMillis;
  private int reconnectionTimeoutMaxMillis;
  private int problemsToReachMax;

  public ReconnectConfig()
  {
  }

  /**
   * The arguments come in this order: min delay, max delay, problem count, then the two ping
   * timings that go to the superclass.
   */
  public ReconnectConfig(int reconnectionTimeoutMinMs,
      int reconnectionTimeoutMaxMs,
      int increaseProblemsToReachMax, int pingPeriodMs,
      int timeToWaitPingResponseMs)
  {
    // The ping period and the wait for a ping response are kept by TimeoutSettings, not by this
    // class.
    super(pingPeriodMs, timeToWaitPingResponseMs);
    this.reconnectionTimeoutMinMillis = reconnectionTimeoutMinMs;
    this.reconnectionTimeoutMaxMillis = reconnectionTimeoutMaxMs;
    this.problemsToReachMax = increaseProblemsToReachMax;
  }

  public int getProblemsToReachMax()
  {
    return problemsToReachMax;
  }

  public int getReconnectionTimeoutMaxMillis()
  {
    return reconnectionTimeoutMaxMillis;
  }

  public int getReconnectionTimeoutMinMillis()
  {
    return reconnectionTimeoutMinMillis;
  }

  public void setProblemsToReachMax(int problemsToReachMax)
  {
    this.problemsToReachMax = problemsToReachMax;
  }

  public void setReconnectionTimeoutMaxMillis(int reconnectionTimeoutMaxMs)
  {
    this.reconnectionTimeoutMaxMillis = reconnectionTimeoutMaxMs;
  }

  public void setReconnectionTimeoutMinMillis(int reconnectionTimeoutMinMs)
  {
    this.reconnectionTimeoutMinMillis = reconnectionTimeoutMinMs;
  }

  public String toString()
  {
    // Adds the three reconnection values after whatever the superclass prints.
    return super.toString() + ", problemsToReachMax=" + problemsToReachMax
        + ", reconnectionTimeoutMaxMillis=" + reconnectionTimeoutMaxMillis
        + ", reconnectionTimeoutMinMillis=" + reconnectionTimeoutMinMillis;
  }
}
