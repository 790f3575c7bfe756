/*
 * Makes position providers that move a point between random waypoints inside fixed x and y bounds.
 * Each createProvider builds a new RandomWaypointMover starting at a random grid point in the
 * bounds, hands it the bounds, steps per leg, pause range and this factory's Random, and sets its
 * step interval.
 */
package unnamed;

import java.util.Random;

public class RandomWaypointFactory
  implements ProviderFactory
{

  private double minX;
  private double maxX;
  private double minY;
  private double maxY;
  private Random random = new Random();
  private int stepsPerLeg;
  private int minPause;
  private int maxPause;
  /**
   * The 1000 default holds only until the constructor, which always assigns stepInterval.
   */
  private int stepInterval = 1000;

  /**
   * In the argument order, stepInterval comes between stepsPerLeg and minPause.
   */
  public RandomWaypointFactory( double minX,
                             double maxX,
                             double minY,
                             double maxY,
                             int stepsPerLeg,
                             int stepInterval, int minPause, int maxPause )
  {
    this.maxX = maxX;
    this.maxY = maxY;
    this.minX = minX;
    this.minY = minY;
    this.stepsPerLeg = stepsPerLeg;
    this.maxPause = maxPause;
    this.minPause = minPause;
    this.stepInterval = stepInterval;
  }

  /**
   * Each call returns a new mover; successive calls draw their start points from the same Random,
   * so different movers can start at different points.
   */
  public PositionProvider createProvider()
  {
    // Points fall on a 100-step grid. For example, minX 0 and maxX 200 gives x in 0, 2, ..., 198,
    // never maxX itself.
    int xPercent = this.random.nextInt( 100 );
    int yPercent = this.random.nextInt( 100 );
    double x = this.minX + ( ( this.maxX - this.minX ) / 100 ) * xPercent;
    double y = this.minY + ( ( this.maxY - this.minY ) / 100 ) * yPercent;
    // The mover shares this factory's Random instance.
    RandomWaypointMover mover =
      new RandomWaypointMover( this.minX,
                               this.maxX,
                               this.minY,
                               this.maxY,
                               new Vector3( x, y, 0.0F ),
                               this.stepsPerLeg, this.minPause, this.maxPause,
                               this.random); 
    // The constructor call above passes no interval, so it is set here before the mover is
    // returned.
    mover.setInterval( this.stepInterval );
    return mover;
  }
}
