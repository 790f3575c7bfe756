package unnamed;

public abstract interface ProviderFactoryRegistry
{
  /**
   * Builds a ProviderFactory of the given type under parent.
   */
  public abstract ProviderFactory create(byte type, ProviderFactory parent, SimulationSettings criteria, AnalyticsClient client, String name);
}
