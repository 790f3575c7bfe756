/*
 * Runs each task on a newly started thread, so execute returns at once and tasks may run at the
 * same time.
 */
package unnamed;

public class ThreadExecutor implements TaskExecutor
{
  private int poolSize = 1;
  
  public void execute(Runnable runner)
  {
    new Thread(runner).start();
  }
}
