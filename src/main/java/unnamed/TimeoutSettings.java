/*
 * Holds the two ping timings as a mutable PingConfig; the no-argument constructor leaves both at 0
 * until the setters are called.
 */
package unnamed;

/**
 * Ping period and the time to wait for the answer to a ping, in milliseconds.
 */
public class TimeoutSettings implements PingConfig
{
  private int pingPeriodMillis;
  private int timeToWaitForPingResponseMillis;

  public TimeoutSettings()
  {
  }

  /**
   * Arguments are stored as given, with no range check.
   */
  public TimeoutSettings(int pingPeriodMs, int timeToWaitPingResponseMs)
  {
    this.pingPeriodMillis = pingPeriodMs;
    this.timeToWaitForPingResponseMillis = timeToWaitPingResponseMs;
  }

  public int getPingPeriodMillis()
  {
    return pingPeriodMillis;
  }

  public int getTimeToWaitForPingResponseMillis()
  {
    return timeToWaitForPingResponseMillis;
  }

  public void setPingPeriodMillis(int pingPeriodMs)
  {
    this.pingPeriodMillis = pingPeriodMs;
  }

  public void setTimeToWaitForPingResponseMillis(int timeToWaitPingResponseMs)
  {
    this.timeToWaitForPingResponseMillis = timeToWaitPingResponseMs;
  }

  public String toString()
  {
    // Renders both values as name=value pairs, e.g. "pingPeriodMillis=30000,
    // timeToWaitForPingResponseMillis=5000".
    return "pingPeriodMillis=" + pingPeriodMillis + ", timeToWaitForPingResponseMillis=" + timeToWaitForPingResponseMillis;
  }
}
