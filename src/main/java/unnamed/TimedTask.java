/*
 * Wraps a Runnable with an interval in milliseconds and the time of its last run. A scheduler can
 * poll isDue and then call run or execute. A one-shot task stops being pending after its first
 * execution, while a repeating task stays pending.
 */
package unnamed;

public class TimedTask
  implements Runnable
{
  private long lastRun;
  private int interval;
  private Runnable task;
  private boolean oneShot = false;
  private boolean ran = false;

  public TimedTask(int delay, Runnable task, boolean oneShot, long start)
  {
    this.interval = delay;
    this.task = task;
    this.oneShot = oneShot;
    this.lastRun = start;
  }

  public void run()
  {
    execute(System.currentTimeMillis());
  }

  public void execute(long time)
  {
    // lastRun and ran are set before the task runs, so a task that throws still counts as run.
    this.lastRun = time;
    this.ran = true;
    this.task.run();
  }

  // Also due when the clock went backwards since the last run.
  public boolean isDue(long differenceMaster)
  {
    long elapsed = differenceMaster - this.lastRun;

    // Example: with lastRun 1000 and interval 500 the task is due at time 1500 or later, and at
    // any time below 1000.
    return ((elapsed >= this.interval) || (this.lastRun > differenceMaster));
  }

  public int getInterval() {
    return this.interval;
  }

  public boolean isPending() {
    return (!this.oneShot) || (!this.ran);
  }
}
