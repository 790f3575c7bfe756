/*
 * Captures an engine, a provider, a location and a value source. When run, it passes them to
 * PushPluginController.initializeFrom on whatever thread runs it.
 */
package unnamed;

/**
 * Runs initializeFrom later with the values captured at construction.
 */
class InitializeTask implements Runnable
{
  private ValueProvider values;
  private ServiceProvider provider;
  private Vector3 location;
  private SimulationSettings criteria;
  private final PushPluginController engine;

  public InitializeTask(PushPluginController engine, ServiceProvider provider, Vector3 location, ValueProvider values)
  {
    this.engine = engine;
    this.provider = provider;
    this.location = location;
    this.values = values;
  }

  public void run()
  {
    PushPluginController.initializeFrom(engine, provider, location, criteria, values);
  }
}
