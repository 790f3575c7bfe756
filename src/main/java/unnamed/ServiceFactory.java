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
	 * @see unnamed.ServiceProvider#getSecondary()
	 */
	public ResourceFactory getSecondary() {
		return new ConnectionFactory();
	}

	/**
	 * @see unnamed.ServiceProvider#getSerializer()
	 */
	public Serializer getSerializer() {
		return new ImageSerializer();
	}

	/**
	 * @see unnamed.ServiceProvider#getNamed(String)
	 */
	public RecordStore2 getNamed(String name) {
		return RecordStoreHandler.getInstance();
	}

	/**
	 * @see unnamed.ServiceProvider#getPrimary()
	 */
	public AnalyticsClient getPrimary() {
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
	 * @see unnamed.ServiceProvider#getNotifier()
	 */
	public FixFilter getNotifier() {
		return new AcceptAllFilter(this);
	}
}
