package unnamed;

public abstract interface EntryFactory
{
  /**
   * Builds a LocationProvider2 of the given type under parent.
   */
  public abstract LocationProvider2 create(byte type, LocationProvider2 parent, Criteria criteria, AnalyticsClient client, String name);
}
