package unnamed;

public class Sample
{
  private float weight;
  private int level;
  private boolean visible;
  private int total;

  public float getWeight()
  {
    return this.weight;
  }

  public int getLevel() {
    return this.level;
  }

  public boolean isVisible() {
    return this.visible;
  }

  /**
   * The total is stored as an int and widened to float on return.
   */
  public float getTotal() {
    return this.total;
  }
}
