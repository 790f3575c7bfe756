/*
 * Holds four settings values, exposed only through getters.
 */
package unnamed;

public class StandaloneSettings
{
  private float successRate;
  private int maxDelay;
  private boolean autoAnswer;
  private int total;

  public float getSuccessRate()
  {
    return this.successRate;
  }

  public int getMaxDelayMillis() {
    return this.maxDelay;
  }

  public boolean isAutoAnswer() {
    return this.autoAnswer;
  }

  /**
   * Returns the int field widened to float, so callers receive a float.
   */
  public float getTotal() {
    return this.total;
  }
}
