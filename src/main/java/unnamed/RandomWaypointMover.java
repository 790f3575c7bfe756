/*
 * Simulates movement between random waypoints inside a rectangle. Each target is one of 100 by 100
 * grid points and is reached in a fixed number of equal straight steps. nextPosition returns the
 * position unchanged during a pause and otherwise moves one step. Once the steps run out, it picks
 * a new target and starts a random pause within the configured bounds.
 */
package unnamed;

import java.util.Random;

public class RandomWaypointMover extends TimedReportTask
{
  private double minX;
  private double maxX;
  private double minY;
  private double maxY;
  private Vector3 position;
  private Vector3 target;
  private double stepX;
  private double stepY;
  private int stepIndex = 0;
  private int steps;
  private int minPauseMs;
  private int maxPauseMs;
  private long pauseUntil = -1L;

  private Random random = null;

  public RandomWaypointMover(double minX, double maxX, double minY, double maxY, Vector3 start, int stepCount, int minPauseMs, int maxPauseMs, Random r)
  {
    this.random = r;

    this.maxX = maxX;
    this.maxY = maxY;
    this.minX = minX;
    this.minY = minY;

    if (Log.isLoggable(3)) {
      Log.log(3, 
        "[RandomWaypointPositionProvider] starting random movement at: " + start);
    }

    this.position = start;
    this.steps = stepCount;
    this.maxPauseMs = maxPauseMs;
    this.minPauseMs = minPauseMs;

    chooseTarget();
  }

  public void reset(double minX, double maxX, double minY, double maxY, int stepCount, int minPauseMs, int maxPauseMs) {
    this.maxX = maxX;
    this.maxY = maxY;
    this.minX = minX;
    this.minY = minY;

    this.steps = stepCount;
    this.maxPauseMs = maxPauseMs;
    this.minPauseMs = minPauseMs;

    chooseTarget();
  }

  protected Vector3 nextPosition() {
    if (isPaused()) {
      return this.position;
    }

    // When a target is reached, the first step toward the new target is still taken in this same
    // call; the pause applies from the next call.
    maybePause();
    advance();

    return this.position;
  }

  private boolean isPaused()
  {
    return this.pauseUntil > System.currentTimeMillis();
  }

  private void advance()
  {
    this.position = new Vector3(this.position.getX() + this.stepX, 
      this.position.getY() + this.stepY, 0.0F);
    this.stepIndex += 1;
  }

  private void chooseTarget()
  {
    int gridX = this.random.nextInt(100);
    int gridY = this.random.nextInt(100);

    // With minX 0 and maxX 50, gridX 37 gives 18.5. The largest grid value, 99, gives 49.5, so
    // maxX itself is never chosen.
    double newX = this.minX + (this.maxX - this.minX) / 100.0D * gridX;
    double newY = this.minY + (this.maxY - this.minY) / 100.0D * gridY;

    this.target = new Vector3(newX, newY, 0.0F);

    // A steps value of 0 gives infinite or NaN step sizes instead of an exception.
    this.stepX = ((this.target.getX() - this.position.getX()) / this.steps);
    this.stepY = ((this.target.getY() - this.position.getY()) / this.steps);

    this.stepIndex = 0;
  }

  // once the target is reached, pick a new one and wait a random time before moving on
  private void maybePause() {
    if (this.stepIndex >= this.steps) {
      chooseTarget();
      // With min 1000 and max 3000, the pause lasts 1000 to 3000 ms inclusive.
      this.pauseUntil = (System.currentTimeMillis() + this.minPauseMs + this.random.nextInt(Math.abs(this.maxPauseMs - this.minPauseMs) + 1));
    }
  }
}
