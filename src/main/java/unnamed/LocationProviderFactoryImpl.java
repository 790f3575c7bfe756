package unnamed;

/**
 * Strategy 0 gives a platform location provider and 2 a cell-id provider; every other strategy is
 * left to the superclass.
 */
public class LocationProviderFactoryImpl extends PositionProviderFactory {

	private CellLookupListener lookupListener; 
	
	/** 
	 * Constructor.
	 * @param lookupListener the listener handed to cell-id providers
	 */
	public LocationProviderFactoryImpl(CellLookupListener lookupListener) {
		this.lookupListener = lookupListener; 
	}
	
	/**
	 * Returns a provider according to the specified strategy.
	 * 
	 * @param strategy the position strategy
	 * @param previous the previously selected provider
	 * @param currentCriteria the current criteria
	 * @param controller the controller supplying scheduler and configuration
	 * @param sessionKey the session key
	 * @return the position provider; null in case none is available
	 */
	public ProviderFactory create(byte strategy, ProviderFactory previous, 
					SimulationSettings currentCriteria, AnalyticsClient controller, String sessionKey) {
		switch (strategy) {

		case 0: 
			// Returns null instead of throwing when the platform has no location support.
			if (LocationProviderFactory.isLocationAvailable()) { 
				return new LocationProviderFactory(controller.getScheduler());
			} else 
				return null;
		case 2:
			PhoneInfo config = controller.getPhoneInfo(); 

			// Unlike strategy 0, a missing config throws instead of returning null.
			if (config != null) { 
				return new CellIdProviderFactory(config, controller, lookupListener, new HttpFetcher(), sessionKey); 
			} else { 
				throw new RuntimeException("For using cell-id positioning a platform handler has to be set in TraXClient !"); 
			}
		default: 
			return super.create(strategy, previous, currentCriteria, controller, sessionKey);
		}
	}
}
