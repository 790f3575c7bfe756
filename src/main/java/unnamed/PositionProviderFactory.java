/*
 * Chooses a position provider by type: type 3 returns the given provider unchanged, and every
 * other type gets a RandomWaypointFactory built from the simulation settings' latitude and
 * longitude bounds, steps per leg, step interval and pause range.
 */
package unnamed;

public class PositionProviderFactory implements ProviderFactoryRegistry
{
    public ProviderFactory create(byte type, ProviderFactory provider, SimulationSettings settings, AnalyticsClient session, String id)
    {
        boolean unrecognized = true;
        switch(type)
        {
            case 3:
            {
                return provider;
            }
            case 4:
            {
                unrecognized = false;
                break;
            }
        }

        RandomWaypointFactory waypointFactory = new RandomWaypointFactory(
            settings.getMinLatitude(), settings.getMaxLatitude(),
            settings.getMinLongitude(), settings.getMaxLongitude(),
            settings.getStepsPerLeg(), settings.getStepInterval(), settings.getMinPause(), settings.getMaxPause()
        );
        // Types other than 3 and 4 also log a level-6 warning before the simulator is returned.
        if (unrecognized && Log.isLoggable(6))
        {
            Log.log(6,"[com.valtevo.trax.client.TraXClient.PositionProviderFactoryFactory] unrecognized type of position source: "+ type +". Will anyway initialize RandomWaypointSimulator, which is probably not what you wanted.");
        }
        return waypointFactory;
    }
}
