/*
 * Supplies the application's service objects: each getter builds a fresh instance, except
 * getNamedStore, which returns the RecordStoreHandler singleton. The PhoneInfo passed in is used
 * directly only by getAnalyticsClient.
 */
package unnamed;

/**
 * @see ServiceProvider
 */
public class ServiceFactory implements ServiceProvider {

	/**
	 * Device information
	 */
	private PhoneInfo config;

	public ServiceFactory(PhoneInfo deviceConfig) {
		this.config = deviceConfig;
	}

	/**
	 * @see unnamed.ServiceProvider#getResourceFactory()
	 */
	public ResourceFactory getResourceFactory() {
		return new ConnectionFactory();
	}

	/**
	 * @see unnamed.ServiceProvider#getSerializer()
	 */
	public Serializer getSerializer() {
		return new ImageSerializer();
	}

	/**
	 * @see unnamed.ServiceProvider#getNamedStore(String)
	 */
	public RecordStore2 getNamedStore(String name) {
		// The name argument is ignored; every name maps to the same store instance.
		return RecordStoreHandler.getInstance();
	}

	/**
	 * @see unnamed.ServiceProvider#getAnalyticsClient()
	 */
	public AnalyticsClient getAnalyticsClient() {
		// Wires a new connection factory and a location provider factory built with null together
		// with the shared locator, digest, store and string table and the stored device info; the
		// last argument is the string the table resolves for byte code 19.
		return new AnalyticsClient(new ConnectionFactory(),
				new LocationProviderFactoryImpl(null),
				ServiceLocator.getInstance(),
				Sha1Digest.getInstance(),
				this.config,
				RecordStoreHandler.getInstance(),
				StringTable.getInstance()
				.describeByte((byte) 19));
	}

	/**
	 * @see unnamed.ServiceProvider#getFixFilter()
	 */
	public FixFilter getFixFilter() {
		return new AcceptAllFilter(this);
	}
}
