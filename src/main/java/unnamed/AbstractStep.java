package unnamed;

public abstract class AbstractStep
{
  private int stepCount = 0;
  private String name;
  private byte state = 0;

  public AbstractStep() {
    this.name = ""; }

  public AbstractStep(String name) {
    this.name = name;
  }

  public void execute(JobQueue jobQueue, Response ctxt) throws ProtocolException
  {
    perform(jobQueue, ctxt);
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

  public void setName(String name) {
    this.name = name;
  }

  /**
   * More than 10 ticks since the last execute marks state 3 and reports false. Only a normal
   * return from execute resets the count.
   */
  public boolean isWithinLimit() {
    boolean endlessLoop = stepCount > 10;
    if (endlessLoop) {
      setState((byte)3);
    }
    return !endlessLoop;
  }

  public String getName() {
    return this.name;
  }
}
