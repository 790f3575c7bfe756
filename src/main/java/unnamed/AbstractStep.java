/*
 * Base for protocol steps: subclasses implement perform and buildUrl, and execute runs perform and
 * then zeroes the step counter. Callers tick once per repetition, and isWithinLimit turns false
 * and sets state 3 after more than ten ticks since the last execute.
 */
package unnamed;

public abstract class AbstractStep
{
  private int stepCount = 0;
  private String baseUrl;
  private byte state = 0;

  public AbstractStep() {
    this.baseUrl = ""; }

  public AbstractStep(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  public void execute(JobQueue jobQueue, Response ctxt) throws ProtocolException
  {
    perform(jobQueue, ctxt);
    // The reset is skipped when perform throws, so the count carries over to the next attempt.
    this.stepCount = 0;
  }

  public abstract void perform(JobQueue jobQueue, Response context) throws ProtocolException;

  public void tick() {
    this.stepCount += 1;
  }

  public void setState(byte state) {
    this.state = state;
  }

  public abstract String buildUrl();

  public void setBaseUrl(String baseUrl) {
    this.baseUrl = baseUrl;
  }

  /**
   * Eleven ticks give false; ten still pass.
   */
  public boolean isWithinLimit() {
    boolean endlessLoop = stepCount > 10;
    if (endlessLoop) {
      setState((byte)3);
    }
    return !endlessLoop;
  }

  public String getBaseUrl() {
    return this.baseUrl;
  }
}
