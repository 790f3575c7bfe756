package unnamed;

/**
 * Gives access to shared services. getNamed returns a record store by name.
 */
public interface ServiceProvider{
	
	ResourceFactory getSecondary();
	public AnalyticsClient getPrimary();
	public Serializer getSerializer();
	public RecordStore2 getNamed(String name);
	public FixFilter getNotifier();
}
