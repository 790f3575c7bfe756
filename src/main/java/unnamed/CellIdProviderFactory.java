package unnamed;

/**
 * CellId based ProviderFactory. Creates cell id based position providers.
 */
public class CellIdProviderFactory implements ProviderFactory {

	private TaskExecutor executor;

	private TaskExecutor scheduler;

	private RecordStore2 recordStore;

	private PhoneInfo appConfig;

	private ResourceProvider resourceProvider;

	private CellLookupListener connectionListener;

	private String name;

	private AnalyticsClient session;


	/**
	 * Constructor with parameters assigned.
	 * @param appConfig				The phone information passed on to the created providers.
	 * @param session				The session supplying executors and the record store.
	 * @param connectionListener	The ConnectionListener that will be associated with the CellIdProvider created by this factory.
	 * @param resourceProvider		The ResourceProvider which holds all URLs and can provide a connection specific to a given URL.
	 * @param name					The URL of the server resource to which the connection should be set.
	 */
	public CellIdProviderFactory(PhoneInfo appConfig, AnalyticsClient session,
								 CellLookupListener connectionListener,
								 ResourceProvider resourceProvider, String name) {
		// The executor comes from the session's getThreadExecutor and the scheduler from
		// getScheduler.
		this.executor = session.getThreadExecutor();
		this.appConfig = appConfig;
		this.session = session;
		this.scheduler = session.getScheduler();
		this.connectionListener = connectionListener;
		this.recordStore = session.getRecordStore();
		this.resourceProvider = resourceProvider;
		this.name = name;
		HomeMccStore.init(session);
	}

	public PositionProvider createProvider() {
		CellIdProvider ret =
				new CellIdProvider(appConfig, executor, scheduler, 5000,
						connectionListener,
						recordStore,
						resourceProvider,
						name);
		// The provider's task is registered with the session before availability is checked. It
		// therefore stays registered even when null is returned.
		session.addReadyTask(ret.createTask());
		if (Log.isLoggable(3)) {
			Log.log(3, "[CellIdFactory]: Trying to create provider ...");
		}
		// An unavailable provider yields null, and the engine then treats this type as having no
		// provider.
		ret = ret.isAvailable() ? ret : null;
		if (ret != null && Log.isLoggable(3)) {
			// Calls isAvailable a second time, so the logged value may differ from the check
			// above.
			Log.log(3, "[CellIdFactory]: provider " + ret + " created. Available: " + ret.isAvailable());
		}
		return ret;
	}
}
