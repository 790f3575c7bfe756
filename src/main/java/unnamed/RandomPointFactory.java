package unnamed;

import java.util.Random;

public class RandomPointFactory
  implements ProviderFactory
{

  private double minX;
  private double maxX;
  private double minY;
  private double maxY;
  private Random random = new Random();
  private int minLife;
  private int maxLife;
  private int spread;
  private int duration = 1000;

  /**
   * In the argument order, duration comes between minLife and maxLife.
   */
  public RandomPointFactory( double minX,
                             double maxX,
                             double minY,
                             double maxY,
                             int minLife,
                             int duration, int maxLife, int spread )
  {
    this.maxX = maxX;
    this.maxY = maxY;
    this.minX = minX;
    this.minY = minY;
    this.minLife = minLife;
    this.spread = spread;
    this.maxLife = maxLife;
    this.duration = duration;
  }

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
                               this.minLife, this.maxLife, this.spread,
                               this.random); 
    mover.setInterval( this.duration );
    return mover;
  }
}
