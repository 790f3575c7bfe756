package unnamed;

/**
 * Gives access to shared services. getNamedStore returns a record store by name.
 */
public interface ServiceProvider{
	
	ResourceFactory getResourceFactory();
	public AnalyticsClient getAnalyticsClient();
	public Serializer getSerializer();
	public RecordStore2 getNamedStore(String name);
	public FixFilter getFixFilter();
}
