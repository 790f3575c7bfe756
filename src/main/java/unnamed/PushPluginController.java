/*
 * Coordinates a location-based event client. It owns a tree of services under a synthetic root,
 * keeps event and chat state for those services, and relays status to UI listeners. Startup has
 * two stages: a synchronous preparation that loads local settings, then a threaded initialization
 * that wires up the host's positioning, credentials, connection node and restored state. Position
 * fixes, host results and server callbacks such as updateServices, replaceEvents and
 * receiveChatMessage change the tree and two expiring caches, then fire service and status
 * listeners. Timed and persistence work runs either on the controller's own task queue or on the
 * host scheduler, and static accessors at the end give task classes access to private state.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The constructor throws when singletonCheck is on and instance is already set; instance is
 * assigned only by getInstance. Most public methods assume initialize has run, because they
 * dereference pluginHost, persistentStore and the started queue.
 */
public class PushPluginController implements Controller, DataListener, ClientListener, ResultListener2 {	
	// property: turn off externally to disable singleton behavior
	public static boolean singletonCheck = true;
	
	// member instances
	// a reference to the networkhost responsible for the connection 
	private NetworkHost chatConnection;
	/**
	 * Set true only at the very end of initialize and cleared by shutdown. It stops a second
	 * initialization and makes reorderNodes and shutdown no-ops before startup.
	 */
	boolean running = false;
	/**
	 * When true, chats go through ConnectionManager instead of the host, and saving, scheduling,
	 * flag delivery and sleep handling are skipped.
	 */
	private boolean standalone = false;
	/**
	 * True when initialize received a reference point or simulation settings; onResult then always
	 * reports the state as positioned.
	 */
	private boolean locationMode = false;
	/**
	 * Set by onResult once the host reports a login; shutdown waits for it on shutdownLock for up
	 * to 10 seconds.
	 */
	private boolean sessionEstablished = false;

	// sleep mode: 0 = awake, 2 = deep sleep (credentials are re-sent on wake-up)
	byte sleepState = 0;
	
	/** selects the primary codes instead of the secondary ones */
	private boolean useGps = true;
	
	/**
	 * Keeps the sleep task from being queued twice while paused; resuming clears it.
	 */
	boolean sleepScheduled = false;
	
	/** represents the connection-facility (implements the plugin interface) */
	private ServiceProvider connectionProvider;
	
	/** a reference to the plugin 's client-instance */
	AnalyticsClient pluginHost;
	
	/** for account-specific data the pluginhost's data-manager is used to save persistent data */
	private RecordStore2 accountStore;
	/**
	 * Wraps accountStore and holds the local settings, credentials, both caches, the service tree
	 * and pinned events.
	 */
	private StorageAdapter persistentStore;
	private MessageListener logger;
	/**
	 * Time of the last host flush in updateSynching; because it starts at 0, the first switch out
	 * of syncing flushes immediately.
	 */
	private long lastSaveTime = 0;

	/** the controllers own queue */
	private TaskQueue taskQueue;
	/**
	 * Set by the first onPositionFix; obtainCredentials blocks on loginLock until it becomes true.
	 */
	private boolean firstFixReceived = false;

	// thread synchronization objects
	private Monitor loginLock;
	/**
	 * Lets shutdown wait for onResult to report a login.
	 */
	private Monitor shutdownLock;

	/** index for the rotation over the treewalkers */
	int rotationIndex = 0;

	/** the treewalkers used to search and walk the service tree */
	TreeWalker[] treeWalkers;
	
	/** notifies the user about new events */
	private EventAlerter eventNotifier;

	/** the representation of the root-service */
	Service rootService;

	/** the current location */
	private Vector3 currentLocation;

	/** counts the accepted location updates */
	private int fixCount = 0;

	/** updated with state-changes, contains global connection-related status data */
	PushPluginState statusData;

	/** a container holding the events that have been read */
	private LruExpiringCache readEvents; 

	/** a container holding the "already notified" entries */
	private LruExpiringCache notifiedEvents;

	/** monitored events, keyed by event id */
	private Hashtable monitoredEvents;

	/** the current user-credentials */
	private String userName;

	/** the users secret */
	private String userPassword;

	/**
	 * Set in prepareConnection; replaceEvents reports the time elapsed since then as the startup
	 * duration.
	 */
	private long startTime;

	/** set once the first non-empty event list has been reported */
	private boolean eventsReplaced = false;

	/** set to true as soon as a list of services has been received */
	private boolean servicesReceived = false;

	/** listeners for service changes */
	private Vector serviceListeners;

	/** a list of listeners for messages reporting the state of the implementing plugin/platform */
	private Vector statusListeners;

	/** receives location updates */
	private MessageHandler3 locationListener;
	
	/**
	 * While above zero, every accepted position fix walks the tree so that sorting listeners can
	 * react.
	 */
	protected int sortingListenerCount = 0;
	/**
	 * Holds the last value passed to setNewestVersion.
	 */
	private long newestVersion = AppConstants.CLIENT_VERSION;
	
	/** the controllers package-name */
	private String packageName; 
	/**
	 * With test credentials, true makes the package name serve as the user name.
	 */
	private boolean usePackageName;

	/** the sleeper-task */
	private SleepModeTask sleepTask = new SleepModeTask(this);

	/** component calculating the notification state of events */
	private AlertLevelCalculator eventStateCalculator = new AlertLevelCalculator(this);

	/**
	 * Sends the start ping and the one-time startup report.
	 */
	private BufferedSender analyticsReporter = new BufferedSender();	

	PictureController pictureController = new PictureController(this);

	/** a manager for new services */
	private ServiceAnnotator serviceAnnotator = new ServiceAnnotator();

	/**
	 * Receives a resource provider in initialize, is disconnected in shutdown, and is returned by
	 * getSession.
	 */
	private ServiceManager channelStore = new ServiceManager();

	/**
	 * Assigned only by getInstance; the constructor compares against it when singletonCheck is
	 * true.
	 */
	private static PushPluginController instance;
	
	// implementation
	public PushPluginController(String packageName, boolean usePackageName) {
		// state-check
		if (instance != null && singletonCheck)throw new RuntimeException("[PushPluginController] Tried to create second instance! Not allowed!");
		this.packageName = packageName;
		this.usePackageName = usePackageName;

		running = false;

		// prepare threading data
		loginLock = new Monitor();
		shutdownLock = new Monitor();
		
		taskQueue = new TaskQueue();
		
		// Each search or walk takes walker rotationIndex++ modulo the array length, so with four
		// walkers the fifth call reuses the first.
		treeWalkers = new TreeWalker[4];
		
		// create the treewalkers
		for(int i = 0; i<treeWalkers.length; i++){
			treeWalkers[i] = new TreeWalker();
		}

		eventNotifier = new EventAlerter(this);
		
		// root holds no data
		rootService = new Service(-9223372036854775807L, this);
		// The root id equals Long.MIN_VALUE + 1, so it never matches the Long.MIN_VALUE that
		// insertService treats as "no parent"; findNode returns the root directly for this id.
		rootService.setType((byte) 3);
		rootService.setName("root_service");
		
		currentLocation = new Vector3();
		
		// prepare state-data
		statusData = new PushPluginState();
		// Starts logged out, not syncing, not positioned, with zero unread events and the account
		// active.
		statusData.setLoggedIn(false);
		statusData.setSynching(false);
		statusData.setPositioned(false);
		statusData.setUnreadCount(0);
		statusData.setActivated(true);
		
		// load containers
		readEvents = new LruExpiringCache(500);
		// Both caches are created with a capacity argument of 500 and are filled from storage by
		// persistState during restoreState.
		notifiedEvents = new LruExpiringCache(500);
		monitoredEvents = new Hashtable();
		serviceListeners = new Vector();
		statusListeners = new Vector();
		
	}
	
	/**
	 * Settings and the first status are prepared on the caller's thread. Initialization runs on a
	 * new thread because it can block for a long time waiting for a position fix and credentials.
	 */
	public void handleEvent(ServiceProvider d, Vector3 ref, Object[] config, ValueProvider queue){
		// synchronous preparation, the initialization itself runs in its own thread
		prepareConnection(d, config);
		new Thread(new InitializeTask(this, d, ref, queue)).start();
	}

	private void prepareConnection(ServiceProvider d, Object[] configuration) {
		// get configuration
		((SharedValueStore)SharedValueStore.getInstance()).setValues(configuration);
		
		startTime = System.currentTimeMillis();
				
		// accountStore must be set before persistentStore is created, because the adapter wraps
		// it.
		accountStore = d.getNamedStore(packageName);
		persistentStore = new StorageAdapter(accountStore, this);
	
		// load / check the local configuration
		if(persistentStore.hasLocalMetric()){
			// A stored metric setting replaces the default; without one, the value is set later
			// from the first position fix.
			AppConstants.METRIC_UNITS = persistentStore.getLocalMetric();
		}
		
		// A stored language wins. Otherwise the fix filter guesses one without a location; -1
		// leaves the default language in place and stores nothing.
		if(persistentStore.hasLocalLang()){
			AppConstants.LANGUAGE = (short) persistentStore.getLocalLang();
			((StringTable)(StringTable.getInstance())).loadLanguage(AppConstants.LANGUAGE);
		} 
		else {
			// obtain language
			byte lang = d.getFixFilter().detectLanguage(null);
			
			if(lang != -1){
				AppConstants.LANGUAGE = (short) lang;
				((StringTable)(StringTable.getInstance())).loadLanguage(AppConstants.LANGUAGE);
				persistentStore.setLocalLang(lang);
			}
		}
		
		// and give the "I'M ALIVE"-signal to UI
		statusData.setEulaAccepted(persistentStore.getEulaAccepted());
		// Level 0, mode 2 and short text 59 form the first status the UI receives, before any
		// network work.
		statusData.setLevel((byte) 0);
		statusData.setMode((byte) 2);
		statusData.setStatusText(StringTable.getInstance().describeShort((short) 59));
		
		notifyStatusListeners();
	}

	private void initialize(ServiceProvider d, Vector3 ref, SimulationSettings crit, ValueProvider queue){
		// Returns early when already running, so a repeated call neither starts a second worker
		// nor registers listeners twice.
		if(running){
			log((byte) 2, "[PushPluginController] ** init called again although already running! aborted... **");
			return;
		}
		
		LogHistory.firstTime = System.currentTimeMillis();
		connectionProvider = d;
		
		// The worker drains taskQueue; everything later passed to taskQueue.execute or enqueueOnce
		// runs on it.
		ThreadExecutor worker = new ThreadExecutor();
		worker.execute(taskQueue);

		serviceAnnotator.start(d.getResourceFactory().create(), taskQueue, this);		
		
		pictureController.init(d.getSerializer(), d.getResourceFactory().create(), queue, d.getNamedStore(packageName));
		attachCallback(pictureController, null);
		addListener(pictureController);
		
		// load tip-views
		boolean[] flags = persistentStore.getQuickTipsShown();
		// Restores which quick tips were already shown, one flag per tip index.
		if(flags != null){
			for(byte i=0; i<flags.length; i++){
				statusData.setTipShown(i, flags[i]);
			}
		}

		// On a first start, status mode is switched to 1 before listeners are notified.
		if(persistentStore.isFirstStart()){
			statusData.setMode((byte) 1);
		}
		
		notifyStatusListeners();

		// send ping unless the last exit was unclean
		if(!persistentStore.isUncleanExit()){
			// The ping is skipped when the previous run did not end through shutdown. The flag is
			// then cleared, so only a later shutdown marks this run as clean.
			analyticsReporter.sendPing();
		}
		
		// reset exit-flag
		persistentStore.setCleanExit(false);
		
		useGps = persistentStore.getUseGps();
		
		ServerConfig.setPort(AppConstants.LOOKUP_PORT);
		ServerConfig.setHost(StringTable.getInstance().describeByte((byte) 15));
		LogHistory.lastTag = StringTable.getInstance().describeByte((byte) 15);
		LogHistory.lastMessage = StringTable.getInstance().describeByte((byte) 7);
		
		pluginHost = d.getAnalyticsClient();
		
		if(pluginHost.getPhoneInfo() != null){
			((StringTable)StringTable.getInstance()).setBasePath(pluginHost.getPhoneInfo().getBasePath());
		}
	
		analyticsReporter.connect(pluginHost.getAnalyticsQueue(), this, persistentStore.isFirstStart());
		detachCallback(analyticsReporter);
		
		Log.setLevel(AppConstants.LOG_LEVEL);
		
		// A reference point or simulation settings switch to location mode. All three provider
		// lists become the same two codes, so neither sleep nor the GPS preference changes the
		// source order afterwards.
		if(ref != null) {
			// location was presented: use a fixed region around it
			locationMode = true;
			byte[] codes = {3, 4};
			AppConstants.PROVIDERS_WITHOUT_GPS = codes;
			AppConstants.PROVIDERS_ASLEEP = codes;
			AppConstants.PROVIDERS_WITH_GPS = codes;
			
			// With zero offsets, the simulated region collapses to the reference point itself; Y
			// serves as north and south, X as west and east.
			pluginHost.getPositioningEngine().configureSimulator(
					ref.getY()+0.0, /*north*/
					ref.getY()-0.0, /*south*/
					ref.getX()-0.0, /*west*/
					ref.getX()+0.0, /*east*/
					5, 1000, 50, 100);
			pluginHost.getPositioningEngine().scheduleSourceOrder(AppConstants.PROVIDERS_WITH_GPS);
		} else if(crit != null){
			locationMode = true;
			byte[] codes = {3, 4};
			AppConstants.PROVIDERS_WITHOUT_GPS = codes;
			AppConstants.PROVIDERS_ASLEEP = codes;
			AppConstants.PROVIDERS_WITH_GPS = codes;
			pluginHost.getPositioningEngine().setSimulationSettings(crit);
			pluginHost.getPositioningEngine().scheduleSourceOrder(AppConstants.PROVIDERS_WITH_GPS);
		}
		else {
			locationMode = false;
			// Normal mode picks the provider order from the stored GPS preference; setAppPaused
			// makes the same choice on wake-up.
			pluginHost.getPositioningEngine().scheduleSourceOrder((useGps) ? AppConstants.PROVIDERS_WITH_GPS : AppConstants.PROVIDERS_WITHOUT_GPS);
		}
		
		// register this controller to get baseclient-messages
		pluginHost.setStatusListener(this);
		// The controller now receives both host status results and position fixes.
		pluginHost.getPositionMonitor().addListener(this);
		
		pluginHost.getPositioningEngine().scheduleStart();
		
		((StringTable)StringTable.getInstance()).loadLanguage(AppConstants.LANGUAGE);
		
		// While the status code is 1, the startup text is fetched again after the language was
		// reloaded.
		if(statusData.getStatusCode() == 1){
			statusData.setStatusText(StringTable.getInstance().describeShort((short) 59));
			notifyStatusListeners();
		}
		
		// load credentials
		initCredentials();
		// The channel store gets its own resource provider before login.
		channelStore.send(d.getResourceFactory().create());
		
		pluginHost.setRecordStore(accountStore);
		// Login uses the credentials that initCredentials just loaded or fetched, so these two
		// calls must stay in this order.
		pluginHost.login("valtevo-me", userName);

		NamedEntry root = pluginHost.getNodeRegistry().create();
		
		// The connection node hangs off a freshly created registry entry and shares accountStore
		// and the host scheduler.
		chatConnection = new NetworkHost(pluginHost.getTrackingApi(), root.getName(), this, accountStore, pluginHost.getScheduler());
		chatConnection.setEnabled(true);
		root.setParent(chatConnection);
		
		// Services, caches and events are restored only after the connection node exists and
		// before it is published.
		restoreState();
		
		// pass listener to the new "connection-node"
		pluginHost.getUserSession().setNotificationHandler(chatConnection);
		
		// publish new connection
		pluginHost.submit(chatConnection);

		// Flags for the restored services are sent first, then the monitored-event list filled by
		// restoreEvents is synchronized.
		sendServiceFlags();
		
		log((byte) 2, "setting initial monitored list with " + monitoredEvents.size() + " elements.");
		scheduleSync();
		
		// The password goes to the session after login; setAppPaused repeats this when waking from
		// deep sleep.
		TextHolder hl = new TextHolder(userPassword);
		pluginHost.getUserSession().addCredentials(hl);
		
		// A one-shot NoServicesCheck is queued after NO_SERVICES_DELAY; hasServicesReceived
		// exposes the flag that updateServices sets.
		taskQueue.enqueueOnce(new NoServicesCheck(this), AppConstants.NO_SERVICES_DELAY);
		
		// report state
		running = true;
		// Listeners see running state only after every step above has finished.
		notifyStatusListeners();
	}

	private void initCredentials(){
		userName = null;
		userPassword = null;
		
		// Test mode uses fixed credentials and never reads or writes storage.
		if(AppConstants.USE_TEST_CREDENTIALS){
			// set credentials to test values
			userName = (usePackageName) ? packageName : AppConstants.DEFAULT_USER_NAME;
			userPassword = "wurscht";  
		} 
		else {
			// Stored credentials are reused when both are non-empty; otherwise new ones are
			// requested from the server.
			userName = persistentStore.getUserName();
			userPassword = persistentStore.getPassword();

			// no stored credentials: obtain new ones, retrying until it succeeds
			if(userName == null || userName.equals("") || 
				userPassword == null || userPassword.equals("")){
				ResourceFactory r = connectionProvider.getResourceFactory();
				String[] result = obtainCredentials(r);
				
				// Retries every 15 seconds with no upper bound, so initialize cannot continue
				// until the server answers with two non-empty lines. An interrupt only cuts one
				// pause short.
				while(result == null){
					log((byte) 1, "[PushPluginController] <initCredentials> obtaining failed, new trial in 15 seconds.");	
					try {
						Thread.sleep(15000);
					} catch (InterruptedException e) {											}
					result = obtainCredentials(r);
				}
				
				// store in local persistent store
				userName = result[0];
				userPassword = result[1];
				
				// New credentials are stored at once so that the next start reuses them.
				persistentStore.setUserName(userName);
				persistentStore.setPassword(userPassword);
			}
		}
		
		// While the status code is 1, short text 61 is shown at level 0 once credentials are in
		// place.
		if(statusData.getStatusCode() == 1){
			statusData.setLevel((byte) 0);
			statusData.setStatusText(StringTable.getInstance().describeShort((short) 61));
			notifyStatusListeners();
		}
	}
		
	/** internal, synchronous call for obtaining credentials; waits until the first location fix arrived

	@param r a default resource-loader */
	private String[] obtainCredentials(ResourceFactory r){
		try {
			synchronized(loginLock){
				// NoPositionCheck is queued on the host scheduler before the wait. The wait loops
				// until onPositionFix sets firstFixReceived and signals loginLock; interrupts are
				// swallowed and the loop simply waits again.
				pluginHost.getScheduler().enqueueOnce(new NoPositionCheck(this), AppConstants.NO_POSITION_DELAY);
		
				while(!firstFixReceived){
					try{
						loginLock.awaitSignal();
					} catch(InterruptedException e){
					}
				}
			}

			// change state:
			if(statusData.getStatusCode() == 1){
				statusData.setStatusText(StringTable.getInstance().describeShort((short) 60));
				notifyStatusListeners();
			}
			
			// A CredentialCheck is queued for NO_CREDENTIALS_DELAY ahead before the request goes
			// out.
			pluginHost.getScheduler().enqueueOnce(new CredentialCheck(this), AppConstants.NO_CREDENTIALS_DELAY);
	
			ResourceProvider resurser = r.create();
			// The query reads base?clientVersion=..&branding=..&latitude=X&longitude=Y, plus
			// &device=id when phone info exists. The location is the one stored by the first
			// accepted fix.
			StringBuffer buffer = new StringBuffer(StringTable.getInstance().describeByte((byte) 9));
			buffer.append("?");
			buffer.append("clientVersion").append("=").append(AppConstants.CLIENT_VERSION).append("&");
			buffer.append("branding").append("=").append(AppConstants.APP_NAME).append("&");
			buffer.append("latitude").append("=").append(currentLocation.getXComponent()).append("&");
			buffer.append("longitude").append("=").append(currentLocation.getYComponent());
			if(pluginHost.getPhoneInfo() != null){
				buffer.append("&").append("device").append("=").append(pluginHost.getPhoneInfo().getDeviceId());
			}
			
			String[] strings = resurser.loadStrings(buffer.toString());
		
			// expects 2 lines: user name and password
			if((strings.length != 2) || ((strings[0].length()<=0) || (strings[1].length()<=0))){
				
				// The answer must be exactly two lines, both non-empty, taken as user name then
				// password; anything else returns null, and initCredentials retries.
				log((byte) 2, "Obtaining credentials failed: Malformed answer!");
				return null;
			}
			
			return strings;
		} catch (IOException e) {
			// IO failures are logged and also return null, which leads to another trial.
			log((byte) 2, "Obtaining credentials failed, IOException:" + e.getMessage());
		}
		
		return null;
	}
	
	public String getUserName(){
		// In standalone mode the default name is reported instead of the stored one.
		return (standalone) ? AppConstants.DEFAULT_USER_NAME : userName;
	}
	
	private void shutdown(){
		// Does nothing unless initialize finished; running is cleared below, so a second call
		// returns here.
		if(!running)return;

		// Helpers and the controller's queue are stopped first; the final save then runs directly
		// on this thread.
		pictureController.stop();
		serviceAnnotator.stop();
		channelStore.disconnect();
		taskQueue.stop();

		if(standalone){
			ConnectionManager.getInstance().shutdown();
		} else {
			pluginHost.start(false);
			
			// save the whole state
			if(accountStore != null){
				// Pinned events and both caches are written only when an account store exists.
				saveEvents();
				
				persistentStore.storeNotifiedQueue(notifiedEvents);
				persistentStore.storeReadQueue(readEvents);
			}
		}
		
		// disable
		running = false;

		// wait (at most 10 s) for the session to be established
		try {
			// Waits up to 10000 ms for onResult to report a login, unless in standalone mode or
			// already established. The flag is read under the same lock that onResult sets it
			// under, so the signal cannot slip in between the check and the wait.
			synchronized(shutdownLock){
				if(!standalone && !sessionEstablished){
					shutdownLock.awaitSignalTimeout(10000);
				}
			}
		} catch (InterruptedException e) {
		}
		
		standalone = false;
		
		// mark as clean exit
		if(accountStore != null){
			// The clean-exit flag is set last; if it is missing, initialize skips the ping on the
			// next start.
			persistentStore.setCleanExit(true);
		}
		
		log((byte) 0, "[PushPluginController] *** ShutDown complete! ***");
	}
	
	// store the service-tree 
	private void saveServices(){
		// Nothing is persisted without an account store.
		if(accountStore == null){
			return;
		}

		// Every descendant, not only the top level, is stored as one flat array.
		Vector collect = rootService.collectDescendants();
		Service[] hosts = new Service[collect.size()];
		collect.copyInto(hosts);
		
		persistentStore.storeServices(hosts);
	}
	
	private void saveEvents(){
		Vector collect = new Vector();
		// Only the root's direct children are scanned. Category 4 services contribute their
		// visible items, all others their attributes.
		Service[] tree = (Service[]) rootService.getChildren();
		
		if(tree == null)return;
		
		for(int i = 0; i<tree.length; i++){
			Item[] target;
			
			if(tree[i].getCategory() == 4){
				target = ((SearchBase)tree[i]).getVisibleItems();
			}
			else {
				target = tree[i].getAttributes();
			}
			
			if(target == null)continue;
			
			for(int j = 0; j<target.length; j++){
				// Only enabled items are kept, and each is cast to NearbyItem when copied out.
				if(!target[j].isEnabled())continue;
				collect.addElement(target[j]);
				
			}
		}
		
		NearbyItem[] events = new NearbyItem[collect.size()];
		for(int i = 0; i<events.length; i++){
			events[i] = (NearbyItem) collect.elementAt(i);
		}
		// Nothing is written in standalone mode.
		if(!standalone)persistentStore.storePinnedEvents(events);
	}
	
	
	// Controller interface 
	public void reset(){
		// A reset is a full shutdown; a second reset is ignored because running is already false.
		shutdown();
	}
	
	
	// Tree interaction	
	public Descriptor[] getNodes(){
		// An empty array, never null, is returned when the root has no children.
		Descriptor[] ret = rootService.getChildren();
			
		if(ret == null){
			return new Service[0];
		}
		else {
			return ret;
		}
	}
	
	public Descriptor findNode(long id){
		// The root is returned directly for its own id; any other id is looked up with findChild.
		if(id == rootService.getNodeId()){
			return rootService;
		}
		return rootService.findChild(new Long(id));
	}

	public void reorderNodes(Descriptor node, long[] batch, short[] repl){
		// Ignored before initialization has finished.
		if(!running)return;

		boolean changed = false;

		Descriptor[] list;
		
		if(node==null){
			list = rootService.getChildren();
		}
		else {
			list = node.getChildren();
		}
		
		if(list == null)return;

		// Checks whether any requested code differs from the current one, stopping at the end of
		// either array or at the first difference. Example: children A and B with codes 0 and 1,
		// batch {B, A} and repl {0, 1} give A the new code 1, so changed becomes true.
		for(int i=0; i<list.length && i<batch.length; i++){
			long id = list[i].getNodeId(); 
			for(int j=0; j<batch.length; j++){
				if(id == batch[j]) {
					if(list[i].getCode() != repl[j]){
						changed = true;
					}
					break;
				}
			}
			
			if(changed)break;
		}

		// nothing to do
		if(!changed)return;
		
		// A null node means the root's own children are reordered.
		if(node == null){
			rootService.reorderChildren(batch, repl);
		}
		else {
			((Service) node).reorderChildren(batch, repl);
		}
		
		// The new order is persisted only when something changed.
		scheduleSave();
	}
	
	private void scheduleSave(){
		// ServiceSaveTask runs on the controller's queue, not on the caller's thread.
		taskQueue.execute(new ServiceSaveTask(this));
	}
	
	public void setAlertLevel(Descriptor n, byte state, boolean sync){
		if(n == null){
			log((byte) 1, "[PushPluginController] Tried to set state of \"null\" service! Ignored.");
			return;
		}

		// A non-zero state keeps the service listening; state 0 releases its events below.
		boolean setlistening = (state != 0);
		((Service) n).setLevel(state);
		
		// Flags go to the server only when the caller asks for a sync.
		if(sync){
			sendServiceFlags();
		}
		
		if(!setlistening){
			NearbyItem[] old = (NearbyItem[]) n.getAttributes();
			long lastid = n.getNodeId();
			
			Service selected = (Service) n;
			
			// Attributes are handled in order, and the owner is looked up again only when the
			// timestamp changes, falling back to n. Example: in n with id 10 holding events from
			// 10, 12 and 12, service 12 is looked up once and reused for the third event.
			for(int i=0; i<old.length; i++){
				// check if the event belongs to another service
				if(old[i].getTimestamp() != lastid){
					long newid = old[i].getTimestamp();
					selected = ((Service)n).findChild(new Long(newid));
					// a group's copy of another service's event: its list-entry is in n
					if(selected == null) selected = (Service) n;
					lastid = newid;
				}
				
				// update list-entry and notify owner of changes
				old[i].setLoaded(true);
				// Each released event is marked loaded and its owner is told about the change.
				selected.fireRecordChanged(old[i]);
				
				// Outside standalone mode, each released event is removed 2000 ms later through
				// the host scheduler.
				if(!standalone){
					pluginHost.getScheduler().enqueueOnce(new UnpinnedEventRemover(this, old[i]), 2000);
				}
			}
		}
		
		// The level change is saved for every state, listening or not.
		scheduleSave();
	}
	
	
	public void markItemRead(Item item){
		NearbyItem target = (NearbyItem)item;
		
		// Items already active are left untouched.
		if(target.isActive()) return;
		
		target.setReady(true);
		
		// The owner is found by a walker from the root; for an unknown owner the item stays marked
		// ready, but nothing is recorded.
		Service target2 = treeWalkers[rotationIndex++%treeWalkers.length].findById(rootService, item);
		
		if(target2 == null) {
			log((byte) 1, "[PushPluginController] event read for unknown service. Ignored.");
			return;
		}
		
		// The item goes into readEvents with the owner's priority; isEventBlocked checks this
		// later.
		setEventCount(target, target2.getPriority());
		
		// A second walker then walks the tree for the item, advancing rotationIndex once more.
		treeWalkers[rotationIndex++%treeWalkers.length].walkById(rootService, item);
	}

	public void markNodeChecked(Descriptor node){
		if(node == null)return;
		
		((Service) node).markChecked(true);
	}
	
	public byte getItemState(Item item){
		// Delegates to the calculator, which received this controller at construction.
		return eventStateCalculator.calculateAlertLevel((NearbyItem)item);
	}

	public boolean isEventCached(NearbyItem item){
		// True once markEventNotified has stored the item's source hash, until recordEventSeen
		// removes it again.
		return notifiedEvents.contains(item.getSourceHash());
	}
	
	public int getFixCount(){
		return fixCount;
	}
	
	// Location interaction
	public Vector3 getCurrentLocation(){
		return currentLocation;
	}
	
	public float getLocationAccuracy(){
		// Returns 0 whenever any link in the chain is missing: standalone mode, no host, no
		// monitor, no fix or no accuracy value.
		if(standalone || pluginHost == null)return 0;
		
		PositionMonitor queue = pluginHost.getPositionMonitor();
		
		if(queue == null)return 0;
		
		LocationFix now = queue.getEvent(Integer.MAX_VALUE);
		
		if(now == null)return 0;
		
		PropertyValue value = PropertyHelper.getAccuracy(now);
		
		if(value == null)return 0;
		
		return value.getValue();
	}
	
	public void setItemPinned(Item i, boolean state){		
		 if(i.isEnabled() == state){
		 }

		((NearbyItem) i).setFlagged(state);

		// Pinning also marks the item as read.
		if(state){
			markItemRead(i);
		}
	
		// The tree is walked for the item in both directions.
		treeWalkers[rotationIndex++%treeWalkers.length].walkById(rootService, (NearbyItem) i);

		// Unpinning an event that was loaded from storage or created by an incoming message queues
		// its removal 2000 ms later on the controller's queue.
		if(!state && ((NearbyItem) i).getLoaded())taskQueue.enqueueOnce(new UnpinnedEventRemover(this, (NearbyItem) i), 2000);
	
		// Every pin change ends with a delayed EventSaveTask.
		scheduleRefresh();
	}
	
	private void scheduleRefresh(){
		// Queued 150 ms ahead with enqueueOnce on the controller's queue.
		taskQueue.enqueueOnce(new EventSaveTask(this), 150);
	}
	
	
	public synchronized void setAppPaused(boolean flag){
		// Pause and resume are ignored in standalone mode.
		if(standalone)return;

		if(flag){
			// The sleep task is queued only once, and not before initialize has set pluginHost.
			if(sleepScheduled) return;
			
			// schedule request only if this controller has been setup
			if(pluginHost != null){
				log((byte) 0, "[PushPluginController]: Scheduling sleep-mode.");
				sleepScheduled = true;
				pluginHost.getScheduler().enqueueOnce(sleepTask, AppConstants.SLEEP_DELAY);
			}
		} else {
			// Resuming clears the scheduled flag; the queued task itself is not removed here.
			if(sleepScheduled){
				sleepScheduled = false;
				log((byte) 0, "[PushPluginController]: Un-Scheduling sleep-mode.");
			}
				
			// Only a controller that actually entered sleep does the wake-up work, and it does it
			// under the host's lock.
			if(sleepState != 0) {
				synchronized(pluginHost){
					log((byte) 0, "[PushPluginController]: Leaving sleep-mode.");	

					// Deep sleep (state 2) also re-sends the password and restarts positioning
					// before the provider order is restored.
					if(sleepState == 2){
						pluginHost.getUserSession().addCredentials(new TextHolder(userPassword));
						pluginHost.getPositioningEngine().scheduleStart();
					}

					pluginHost.getPositioningEngine().scheduleSourceOrder((useGps) ? AppConstants.PROVIDERS_WITH_GPS : AppConstants.PROVIDERS_WITHOUT_GPS);
					
					sleepState = 0;
					sleepScheduled = false;
					statusData.setSleeping(false);
					
					notifyStatusListeners();
					
					// Flags are sent again after waking, now with isSleeping false for the walker.
					sendServiceFlags();
				}
			}
		}
	}
	
	// sends a chat message for the given event
	public void sendChatText(Item item, String name){
		// Missing or empty input is logged and dropped before the item is touched.
		if(item == null || name == null || name.length()<=0){
			log((byte) 2, "[PushPluginController] (sendChatMessage): Invalid input!");
			return;
		}
		
		ChatMessage dt = new ChatMessage(name);
		// Type 2 is the starting state; the failure paths below set type 3, and reportChatResult
		// sets the final type.
		dt.setType((byte) 2);
		
		ChatAction action = null;

		// find the chat action
		if(item.getRecipient().getKind() == 4){
			action = (ChatAction) item.getRecipient();
		}
		else if(item.getRecipient().getKind() == 3){
			action = (ChatAction) ((ActionGroup) item.getRecipient()).findActionByType((byte) 4);
		
			if(action == null){
				log((byte) 2, "[PushPluginController] SEVERE Error: Tried to send chatmessage without necessary ChatAction. Aborted.");
				return;
			}
		}

		((NearbyItem) item).addEntry(dt);
		((NearbyItem) item).setFlagged(true);
		
		// The item's timestamp holds the id of the owning service.
		Service owner = (Service) findNode(item.getTimestamp());
	
		if(owner == null){
			log((byte) 2, "[PushPluginController] (sendChatMessage): There was no container-service found for the chat-event! aborted.");
			dt.setType((byte) 3);
			return;
		}

		// Standalone mode sends through ConnectionManager with an empty room; otherwise the room
		// is built from the owner's feed id, the action's chat id and the owner's user token.
		if(standalone) {
			ConnectionManager.getInstance().sendChat((NearbyItem) item, dt.getName(), "", new ChatResultListener(this, (NearbyItem) item, dt));
		}
		else {
			try {
				String targetRoom = IdBuilder.build(owner.getFeedId(), action.getChatId(), owner.getUserToken());
				chatConnection.sendChat((UserEvent) item, dt.getName(), targetRoom, new ChatResultListener(this, (NearbyItem) item, dt));
			} catch(NumberFormatException ex){
		
				// A NumberFormatException from building the room is reported as error 7, which
				// reportChatResult maps to type 4.
				log((byte) 2, 
						"[PushPluginController] NumberFormatException when building targetEventID for " + item.getEventId());
				
				dt.setType((byte) 3);
				reportChatResult(dt, (NearbyItem) item, (byte) 7);
			}
		}
	
		// The owner is resorted and notified in both branches, so the new message shows even when
		// sending failed.
		owner.resortAndNotify();
		owner.fireRecordChanged(item);
		
		eventNotifier.addMessage(item);
	}
	
	private void reportChatResult(ChatMessage i, NearbyItem target, byte error){
		i.setErrorCode(error);
		
		// update chat message state
		if(error == 0){
			i.setType((byte) 1);
		}
		else if(error == 9 || error == 7){
			i.setType((byte) 4);
		}			
		else if(error == 4 || error == 1){
			i.setType((byte) 5);
		}
		else {
			i.setType((byte) 3);
		}

		// An unknown owner only produces a log entry.
		Service temp = rootService.findChild(new Long(target.getTimestamp()));
		
		if(temp == null){
			log((byte) 2, "chat message sent for unknown service: " + i.getName());
			return;
		}
		
		// If the owner still holds the event, only the owner is refreshed; otherwise every service
		// holding an event with that id is refreshed.
		if(temp.findRecord(target.getEventId()) != null) {
			temp.fireRecordChanged(target);
			temp.resortAndNotify();
		}
		else {
			// event not found in its owner -> update all services containing it
			Vector emz = treeWalkers[rotationIndex++%treeWalkers.length].findByName(rootService, target.getEventId());
			
			for(int x = 0; x < emz.size(); x++){
				((Service) emz.elementAt(x)).resortAndNotify();
				((Service) emz.elementAt(x)).fireRecordChanged(target);
			}
		}
	}
	
	// service implementation
	public void setNodeScope(Descriptor node, int index){
		// Ignores a null node and any index outside its values, for example index 3 when there are
		// three values.
		if(node == null || (index < 0 || index >= node.getValues().length))return;

		((Service) node).setScopeIndex(index);
		
		// The new scope is sent to the server first, then saved.
		sendServiceFlags();
		
		scheduleSave();
	}
	
	public String[] obtainSession(){
		// Up to five nonce requests are made until one returns both parts; the initial {null,
		// null} forces at least one request.
		int trials = 0;
	
		String[] result = {null, null};
		
		while(trials++<5 && (result == null || result.length != 2 || result[0] == null || result[1] == null)){
			ResourceProvider resurser = this.connectionProvider.getResourceFactory().create();
			result = fetchNonce(resurser);
		}
		
		if(result == null || result.length != 2 || result[0] == null || result[1] == null){
		
			return null;
		}
			
		// Returns {hex of the salted digest of name, password and nonce, session id}, or null
		// after five failed trials.
		Digest dg = Sha1Digest.getInstance();
		String resulting = dg.toHex(dg.digestWithSalt(userName, userPassword, result[0])); 

		return new String[]{resulting, result[1]};		
	}
	
	/** returns null, if something worked. otherwise an error message */
	public String signIn(String mail, String pass){
		// Returns a message early when no session can be obtained.
		String[] s = obtainSession();
		
		if(s == null){
			return "Unable to establish connection.";
		}

		StringBuffer url = new StringBuffer(StringTable.getInstance().describeByte((byte) 21));
		url.append("?");
		
		// Mail and password are URL-encoded; the user name, hash and session id are appended as
		// they are.
		url.append("traxUser").append("=").append(userName).append("&");
		url.append("hashedNonce").append("=").append(s[0]).append("&");
		url.append("sessionId").append("=").append(s[1]).append("&");
        url.append("email").append("=").append(TextUtils.urlEncode(mail)).append("&");
        url.append("passwrd").append("=").append(TextUtils.urlEncode(pass)).append("&");
		url.append("loginaction").append("=").append("jaha");
		
		int trials = 0;

		ResourceProvider resurser = connectionProvider.getResourceFactory().create();
		String[] resp = null;
		
		// Up to four attempts, stopping at the first that returns. After failures the pauses grow
		// with the attempt count: 0, 2, 4, then 6 seconds.
		while(trials<4) {
			try {
				resp = resurser.loadStrings(url.toString());
				break;
			}
			catch (IOException e) {
				log((byte) 1, "[PushPluginController] registerLogin failed with IOException: " + e.getMessage());
			}
			
			try {
				Thread.sleep(trials * 2 * 1000);
			} catch (InterruptedException e1) {
			}
			
			trials++;
		}
		
		if(resp == null) return "Connection problem";
		
		// Response lines are joined without separators before parsing.
		StringBuffer concat = new StringBuffer();
		for(int i=0; i<resp.length; i++){
			concat.append(resp[i]);
		}
		
		try {
			Response jr = new Response(concat.toString());
			
			// A resp-succ key means success and yields null; otherwise the resp-err text is
			// returned, and a parse failure gives a fixed message.
			if(jr.has("resp-succ"))return null;
			
			return jr.getString("resp-err");
		} catch (ProtocolException e) {
			return "Invalid server response (JSON failed)";
		}
	}
	
	/** returns null, if something worked. otherwise an error message */
	public String registerAccount(String mail, String pass, String fname, String lname, byte gender, int bdate){
		// Same session, URL and retry scheme as signIn, plus name, birth year and gender.
		String[] s = obtainSession();
		
		if(s == null){
			return "Unable to establish connection.";
		}

		StringBuffer url = new StringBuffer(StringTable.getInstance().describeByte((byte) 21));
		url.append("?");
		
		url.append("traxUser").append("=").append(userName).append("&");
		url.append("hashedNonce").append("=").append(s[0]).append("&");
		url.append("sessionId").append("=").append(s[1]).append("&");
        url.append("email").append("=").append(TextUtils.urlEncode(mail)).append("&");
        url.append("passwrd").append("=").append(TextUtils.urlEncode(pass)).append("&");
        url.append("prename").append("=").append(TextUtils.urlEncode(fname)).append("&");
        url.append("surname").append("=").append(TextUtils.urlEncode(lname));
        
        // birthyear
        if(bdate > -1) {
        	// A negative bdate omits the birth year, and 0 sends a fixed default year.
        	url.append("&").append("birthyear").append("=").append((bdate == 0) ? "1974" : bdate+"");
        } 
        
        // Gender 1 sends m, any other positive value sends f, and 0 or less omits it.
        if(gender > 0){
        	url.append("&").append("gender").append("=").append((gender == 1) ? "m" : "f");
      
        }
        
		int trials = 0;

		ResourceProvider resurser = connectionProvider.getResourceFactory().create();
		String[] resp = null;
		
		// Four attempts with pauses of 0, 2, 4 and 6 seconds, as in signIn.
		while(trials<4) {
			try {
				resp = resurser.loadStrings(url.toString());
				break;
			}
			catch (IOException e) {
				log((byte) 1, "[PushPluginController] registerLogin failed with IOException: " + e.getMessage());
			}
			
			try {
				Thread.sleep(trials * 2 * 1000);
			} catch (InterruptedException e1) {
			}
			
			trials++;
		}
		
		if(resp == null) return "Connection problem";
		
		StringBuffer concat = new StringBuffer();
		for(int i=0; i<resp.length; i++){
			concat.append(resp[i]);
		}
		
		try {
			Response jr = new Response(concat.toString());
			
			if(jr.has("resp-succ"))return null;
			
			return jr.getString("resp-err");
		
		} catch (ProtocolException e) {
			return "Invalid server response (JSON failed)";
		}
	}
		
	// returns {nonce, sessionId}
	private String[] fetchNonce(ResourceProvider resurser){
		try {
			String[] strings = resurser.loadStrings(StringTable.getInstance().describeByte((byte) 11));

			// parse key=value lines
			String sessionId = null;
			String nonce = null;

			// Each line is split at its first '='. Lines without one, or whose value has fewer
			// than two characters, are skipped. Example: nonce=ab has '=' at 5 and length 8, so it
			// is kept; nonce=a has length 7 and is skipped.
			for(int i=0; i<strings.length; i++){
				int equ = strings[i].indexOf('=');
				if(equ<0 || equ >= strings[i].length()-2)continue;

				String key = strings[i].substring(0, equ);
				String val = strings[i].substring(equ+1);

				if(key.equals("sessionId")){
					sessionId = val;
				}
				else if(key.equals("nonce")){
					nonce = val;
				}
				else {
					// Unknown keys are logged and otherwise ignored.
					log((byte) 2, "[PushPluginController]: unexpected key in nonce-query-response: " + key);
				}
			}

			// A missing part is only logged; the pair is still returned with null in that slot,
			// and callers retry on it.
			if(sessionId == null || nonce == null){
				log((byte) 2, "[PushPluginController] nonce obtaining failed! Malformed response");
			}
			
			return new String[]{nonce, sessionId};
		} 
		catch (IOException ex){
			log((byte) 2, "[PushPluginController] IOException when querying nonce: " + ex.getMessage());
			ex.printStackTrace();
		}
		
		// IO failures return null, which callers also treat as a failed trial.
		return null;
	}
	
	// replaces the placeholders of a url template
	private String expandUrlTemplate(String transform, Service owner){
		// ${lat} takes the X component and ${lon} the Y component, as in obtainCredentials.
		// ${usertoken} is replaced only when an owner is known; otherwise that placeholder stays
		// in the text.
		transform = TextUtils.replaceAll(transform, "${lat}", ""+currentLocation.getXComponent());
		transform = TextUtils.replaceAll(transform, "${lon}", ""+currentLocation.getYComponent());
		transform = TextUtils.replaceAll(transform, "${branding}", AppConstants.APP_NAME);
		
		if(owner != null) transform = TextUtils.replaceAll(transform, "${usertoken}", ""+owner.getUserToken());
		
		return transform;
	}
	
	public synchronized String getActionUrl(Item item, AbstractEntry arrived){
		// Returns null in standalone mode and for entries that are not ActionEntry instances.
		if(standalone)return null; 
		
		if(arrived == null || !(arrived instanceof ActionEntry)){
			log((byte) 2, "[PushPluginController]: requested url to illegal action! aborted.");
			return null;
		}

		String reply = null;
		
		// Kind 8 builds a signed link with a fresh nonce, kind 0 expands the web action's
		// template, and any other kind returns null.
		if(arrived.getKind() == 8){
			String[] s = {null, null};
			int trials = 0;

			while(trials++<5 && (s == null || s.length != 2 || s[0] == null || s[1] == null)){
				s = fetchNonce(connectionProvider.getResourceFactory().create());
			}
			
			// After five failed nonce trials, an empty string rather than null is returned.
			if(s == null || s.length != 2 || s[0] == null || s[1] == null){
				return "";
			}
			
			Digest dg = Sha1Digest.getInstance();
			String hashed = dg.toHex(dg.digestWithSalt(userName, userPassword, s[0])); 

			reply = StringTable.getInstance().describeByte((byte) 10);
			
			// The headline is URL-encoded; the user name and hash are appended as they are.
			reply = reply.concat("?")
						.concat("traxUsername=" + userName + "&")
						.concat("hashedNonce=" + hashed + "&")
						.concat("sessionId=" + s[1] + "&")
						.concat("subscriptionId=" + item.getTimestamp() + "&")
						.concat("hline=" + TextUtils.urlEncode(item.getBody()) + "&")
						.concat("branding=" + AppConstants.APP_NAME);

			
			// append the link the email action refers to
			if(item.getRecipient().getKind() == 3){
				// For a group recipient, the EmailAction's index selects a sibling action. Only an
				// in-range index that points at a kind 0 entry adds that URL as the link
				// parameter.
				EmailAction src = (EmailAction)arrived;
				AbstractEntry[] list = ((ActionGroup) item.getRecipient()).getActions();

				if(src.getIndex() < 0 || src.getIndex() >= list.length || (list[src.getIndex()].getKind() != 0)){
					log((byte) 2, "[PushPluginController]: Illegal reference in EmailAction. Link omitted.");
				}
				else {
					reply = reply.concat("&link=" + TextUtils.urlEncode(((WebAction) 
							list[src.getIndex()]).getUrl()));	
				}
			}
		} 
		else if(arrived.getKind() == 0){
			reply = expandUrlTemplate(((WebAction)arrived).getUrl(), (Service) findNode(item.getTimestamp()));
		}
		
		return reply;
	}
	
	public void setItemChatBlocked(Item item, boolean state){
		((NearbyItem) item).setChatBlocked(state);
	}
	
	public void removeEvent(long parent, String record){
		Service test = (Service) findNode(parent);
		
		// Unknown parents are ignored.
		if(test == null)return;
		
		test.removeRecordById(record);
	}
	
	public boolean addIncomingEvent(long parent, IndexedEntry source, String body){
		Service temp = (Service) findNode(parent);
		if(temp == null) return false;
		
		// An event the parent already holds only gets the new message, through receiveChatMessage
		// and its blocked-chat check.
		NearbyItem replica = (NearbyItem) temp.findRecord(source.getLabel());
		
		// update if already added
		if(replica != null){  
			return receiveChatMessage(parent, replica.getEventId(), body);
		}
		
		Service shadowOwner;
		// Otherwise the whole tree is searched for holders of this label. With none found, a new
		// flagged, loaded event is created in the parent and monitored; otherwise the first
		// holder's copy is used.
		Vector emz = treeWalkers[rotationIndex++%treeWalkers.length].findByName(rootService, source.getLabel());
		
		if(emz.size()<=0) {
			replica = new NearbyItem(source, parent, this);
			replica.setFlagged(true);
			replica.setLoaded(true);
			temp.addRecordWithEvent(replica);
			addEventToMonitored(replica);
			shadowOwner = null;
		} else {
			// use the event of the first service containing it
			shadowOwner = (Service) emz.elementAt(0);
			replica = (NearbyItem) shadowOwner.findRecord(source.getLabel());
		}
		
		// The message marks the event flagged and not ready, and stamps the current time.
		ChatMessage msg = new ChatMessage(body, true);
		replica.addEntry(msg);
	
		replica.setFlagged(true);
		replica.setReady(false);
		replica.setLastSeen(new Date(System.currentTimeMillis()));

		// The event becomes eligible for notification again, and an expiry task follows.
		recordEventSeen(replica);
		
		eventNotifier.addMessage(replica);
		
		// Every holder of a shared event is marked unchecked and notified; a newly created event
		// was already added through addRecordWithEvent.
		if(shadowOwner != null) {
			for(int i = 0; i<emz.size(); i++){
				shadowOwner = (Service) emz.elementAt(i);
				shadowOwner.markChecked(false);
				shadowOwner.fireRecordChanged(replica);
			}
		}
		
		// Each incoming message raises the unread count by one.
		adjustStatus(1);
		
		return true;
	}
	
	private void recordEventSeen(NearbyItem ev){
		// Removing the hash lets the event be notified again; EventExpiryTask runs 3000 ms later
		// on the controller's queue.
		notifiedEvents.remove(ev.getSourceHash());
		
		taskQueue.enqueueOnce(new EventExpiryTask(this, ev), 3000);
	}
	
	public boolean receiveChatMessage(long parent, String eventId, String body){
		// Returns false for an unknown service, an unknown event or a blocked chat, and true once
		// the message is added and listeners are told.
		Service temp = (Service) findNode(parent);
		
		if(temp == null){
			log((byte) 1, "[PushPluginController]: got a chat message for an unknown service. Ignored.");
			return false;
		} 
		
		NearbyItem event = (NearbyItem) temp.findRecord(eventId);
		
		if(event == null){
			log((byte) 1, "[PushPluginController]: got a chat message for an unknown event. Ignored.");
			return false;
		} 
		
		if(event.isChatBlocked()){
			log((byte) 0, "[PushPluginController]: got new message for an event with blocked chat. Ignored.");
			return false;
		}
			
		ChatMessage msg = new ChatMessage(body, true);
		event.addEntry(msg);
		
		event.setFlagged(true);
		event.setReady(false);
		event.setLastSeen(new Date(System.currentTimeMillis()));
		temp.markChecked(false);
		
		recordEventSeen(event);
		
		temp.fireRecordChanged(event);
		
		eventNotifier.addMessage(event);
		
		adjustStatus(1);
		
		return true;
	}
	
	protected void setEventCount(NearbyItem event, int prio){
		// Keyed by source hash, so copies of one event in several services share a single read
		// entry.
		readEvents.put(event.getSourceHash(), prio);
	}
	
	protected boolean isEventBlocked(NearbyItem event){
		return readEvents.contains(event.getSourceHash());
	}
	
	protected long getEventTimestamp(NearbyItem event){
		// The time the notified cache recorded for this hash.
		return notifiedEvents.getTimeOf(event.getSourceHash());
	}
	
	// list synchronization: event-wise update list
	public void replaceEvents(long serviceId, IndexedEntry[] arr){
		boolean firsttime = false;
		
		// While the status code is 1, the first list switches the mode to 0 and stores the
		// first-start flag; firsttime then goes into the startup report.
		if(statusData.getStatusCode() == 1){
			statusData.setMode((byte) 0);
			
			notifyStatusListeners();
			
			persistentStore.setFirstStart(true);
			firsttime = true;
		}
		
		// report the startup time once
		if(!standalone && !eventsReplaced && arr.length > 0){
			// The duration is measured from prepareConnection, with an empty device id when no
			// phone info exists; eventsReplaced limits this to one report per controller.
			analyticsReporter.reportStartup((int) (System.currentTimeMillis()-startTime), (pluginHost.getPhoneInfo() == null) ? "" : pluginHost.getPhoneInfo().getDeviceId(), firsttime);
			eventsReplaced = true;
		}
		
		// search requested service
		Service owner = (Service) findNode(serviceId);

		if(owner == null) {
			log((byte) 2,"[PluginController] (replaceEvents): Unknown owner service: "+serviceId+" ignored.");
			return;
		}
		
		// Services at alert level 0 ignore event lists, in line with setAlertLevel releasing their
		// events.
		if(owner.getAlertLevel() == 0){
			return;
		}
		
		owner.updateFromDescriptors(arr);
	}
	
	public void updateServices(ServiceBatch userSet){
	
		// Records that a list arrived; the no-services check reads this flag.
		servicesReceived = true;
		
		if(statusData.getStatusCode() == 1 && statusData.getLevel() != 0){
			statusData.setLevel((byte) 0);
			
			notifyStatusListeners();
		}
		
		// Step #1: remove services that are no longer in the list
		SubscriptionMessage[] services = userSet.getSubscriptions();
		Vector delete = new Vector();
		
		// Step 1 compares every descendant with the new ids and never deletes category 4 services.
		// Example: a tree with 1, 2 and 3 and a list with 1 and 3 deletes service 2.
		Vector collect = rootService.collectDescendants();
		
		for(int i = 0; i<collect.size(); i++){
			boolean inList = false;
			Service test = ((Service)collect.elementAt(i));

			if(test.getCategory() == 4) {
				continue;
			}
			// check list-membership, otherwise mark for deletion
			long id = test.getNodeId();
			
			for(int j = 0; j<services.length; j++){
				if(id == services[j].getSubscriptionId()){
					inList = true;
					break;
				}
			}
			
			if(!inList)delete.addElement(collect.elementAt(i));
		}
		
		for(int i=0; i<delete.size(); i++){
			Service s = (Service) delete.elementAt(i);
			
			// A service with a parent is detached from it, and the parent is reported changed
			// before the deletion is reported.
			if(s.getParent2() != null){
				s.getParent2().removeChild(s);
				notifyServiceChanged(s.getParent2()); // fire
			}
			
			notifyServiceDeleted(s); // fire
		}
		
		Vector omen = new Vector();
		Vector rights = new Vector();
		
		// Step #2: update existing services or collect new ones
		for(int i=0; i<services.length; i++){
			// Unknown ids become new Service objects, with their weights kept at the same index in
			// rights. Outside standalone mode, known services whose weight differs are resubmitted
			// to the annotator.
			Long target = new Long(services[i].getSubscriptionId());
			
			Service t = rootService.findChild(target);
			
			if(t == null){
				omen.addElement(new Service(services[i].getSubscriptionId(), this));
				rights.addElement(new Integer(services[i].getValue()));
			}
			else if(t.getWeight() != services[i].getValue() && !standalone){
				serviceAnnotator.submitService(t, services[i].getValue());
			}
		}
		
		// Step #3: add the new services
		if(standalone){
			// Standalone mode inserts at once, with noflags true for all but the last, so flags
			// are sent only once. Example: three new services get true, true and false.
			for(int i=0; i<omen.size(); i++){
				insertService((Service) omen.elementAt(i), i<omen.size()-1);
			}
			return;
		}
		
		// Otherwise the annotator receives the new services and weights in batches, and the tree
		// is saved.
		serviceAnnotator.dispatchInBatches(omen, rights);
		scheduleSave();
	}
	
	public void updateEventStates(String[] serverAdRefs, byte[] serverStates){
		// Only monitored events are compared; a server state of 2 means complete.
		Enumeration list = monitoredEvents.elements();
		
		boolean[] presence = new boolean[serverAdRefs.length];
		for(int i=0; i<presence.length; i++)presence[i] = false;
		
		while(list.hasMoreElements()){
			NearbyItem item = (NearbyItem) list.nextElement();
			
			boolean found = false;
			
			// Matching stops at the shorter of the two arrays and at the first matching id.
			for(int i = 0, len = Math.min(serverAdRefs.length, serverStates.length); i<len; i++){
				if(item.getEventId().equals(serverAdRefs[i])){
					
					presence[i] = true;
					
					// update state if changed and notify
					if((!item.getComplete() && serverStates[i] == 2)
							|| (item.getComplete() && serverStates[i] != 2)) {
						// The flag changes only when it differs from the server's state, and only
						// then is the owner notified, if it is known.
						item.setComplete(serverStates[i] == 2);

						Service test = (Service) findNode(item.getTimestamp());

						if(test != null) {
							test.fireRecordChanged(item);
						}
					}

					found = true;
					break;
				} 
			}
		}
	}


	synchronized void sendServiceFlags(){
		// The walker collects services while taking the sleep state into account, and parallel
		// arrays of ids and current scope levels are built. Example: services 5 and 7 at levels 1
		// and 0 give {5, 7} and {1, 0}.
		Vector base = treeWalkers[rotationIndex++%treeWalkers.length].collect(rootService, isSleeping());
		
		int len = base.size();
		
		long[] target = new long[len];
		byte[] values = new byte[len]; 
	
		for(int i = 0; i<target.length; i++){
			Service s = (Service) base.elementAt(i);
			target[i] = s.getNodeId();
			values[i] = s.getCurrentScopeLevel();
		}
		
		// The arrays reach the server through a DeliveryTask on the host scheduler; in standalone
		// mode they are built but not sent.
		if(!standalone){
			pluginHost.getScheduler().execute(new DeliveryTask(this, target, values));
		}
	}
	
	private void scheduleSync(){
		// The monitored list is pushed by a ConnectionMonitorUpdater on the host scheduler, except
		// in standalone mode.
		if(standalone)return;
		
		pluginHost.getScheduler().execute(new ConnectionMonitorUpdater(this));
	}
	
	public void setAccountActivated(boolean state){
		statusData.setActivated(state);
		notifyStatusListeners();
	}
	
	public void updateSynching(boolean state){
		// Listeners hear only real changes of the syncing flag.
		if(statusData.isSynching() != state){
			statusData.setSynching(state);
			notifyStatusListeners();
		}
		
		// Leaving sync flushes the host's ready tasks at most once every 300000 ms; the first time
		// always flushes, because lastSaveTime starts at 0.
		long now = System.currentTimeMillis();
		// flush at most every 5 minutes when going to background
		if(!state && now - lastSaveTime > 5*60*1000){
			pluginHost.flushReadyTasks();
			
			lastSaveTime = System.currentTimeMillis();
		}
	}

	public void setNewestVersion(long ref){
		newestVersion = ref;
		// An update is available when the reported version is newer than this client; listeners
		// are told only when that flag flips.
		boolean check = ref > AppConstants.CLIENT_VERSION;
		
		if(check != statusData.isUpdateAvailable()){
			statusData.setUpdateAvailable(check);
			notifyStatusListeners();
		}
	}
	
	protected void insertService(Service transfer, boolean noflags){
		// While the status code is 1, text 62 is set once; later inserts find it already set and
		// skip the notification.
		if(statusData.getStatusCode() == 1 && 
				!statusData.getStatusText().equals(StringTable.getInstance().describeShort((short) 62))){
			statusData.setStatusText(StringTable.getInstance().describeShort((short) 62));
			statusData.setLevel((byte) 0);
			notifyStatusListeners();
		}

		// Ids not yet in the tree are inserted; an id already present only produces a changed
		// notification. A parent id of Long.MIN_VALUE means top level.
		if(rootService.findChild(new Long(transfer.id)) == null){
			// insert service
			if(transfer.getParentId() == Long.MIN_VALUE){
				rootService.addChild(transfer);
			} 
			else {
				Long l = new Long(transfer.getParentId());

				Service parent = rootService.findChild(l);

				if(parent == null){
					// parent not yet known: resubmit with lowered weight
					if(serviceAnnotator.isRegistered(transfer.getParentId())){
						// If the annotator still knows the parent, the service is resubmitted with
						// its weight lowered by one, so 5 becomes 4; otherwise it is dropped.
						// Either way nothing is added or fired now.
						transfer.setWeight(transfer.getWeight()-1);
						serviceAnnotator.submitService(transfer, transfer.getWeight());
					} 
					return; 
				} else {
					parent.addChild(transfer);

					notifyServiceChanged(parent); // fire
				}
			}

			// noflags lets batch inserts send flags only once.
			if(!noflags)sendServiceFlags();

			notifyServiceAdded(transfer); // fire
		}
		else {
			notifyServiceChanged(transfer);
		}

		// A local record is announced to the service's listeners whether the service was new or
		// already present.
		if(transfer.getLocalRecord() != null){
			transfer.fireRecordAdded(transfer.getLocalRecord());
		}
	}

	public void addService(Service transfer){
		// Public insert that always sends flags afterwards.
		insertService(transfer, false);
	}
	
	public Vector getEventServices(NearbyItem base){
		// Returns every service holding an event with this label.
		return treeWalkers[rotationIndex++%treeWalkers.length].findByName(rootService, base.getLabel());
	}
	
	public boolean isConnectionAlive(){
		// Reports the connection as alive while no host or phone info exists.
		if(pluginHost == null || pluginHost.getPhoneInfo() == null) return true;
			
		return pluginHost.getPhoneInfo().isAvailable();
	}
	
	public boolean isSleeping(){
		return sleepState != 0;
	}
	
	public void attachCallback(Callback at, Descriptor target){
		// A null target registers the callback on the root.
		if(target == null){
			rootService.addListener(at);
		}
		else {
			((Service) target).addListener(at);
		}
	}
	
	public void detachCallback(Callback at){
		// Removal is done by a walker from the root, because attachCallback may have added the
		// callback to the root or to any service.
		treeWalkers[rotationIndex++%treeWalkers.length].walkSelect(rootService, at);
	}
	
	public void addListener(ServiceListener us){
		// Duplicates are ignored, so each listener is called once per event.
		if(serviceListeners.contains(us))return;
		serviceListeners.addElement(us);
	}
	
	public void removeListener(ServiceListener us){
		if(!serviceListeners.contains(us))return;
		serviceListeners.removeElement(us);
	}
	
	public void addObserver(StatusListener o){
		if(statusListeners.contains(o))return;
		statusListeners.addElement(o);
	}
	
	public void removeObserver(StatusListener o){
		if(!statusListeners.contains(o))return;
		statusListeners.removeElement(o);
	}
	
	public void attachSortingListener(SortingListener er, Descriptor override){
		// A null service is ignored; unlike attachCallback, there is no fallback to the root.
		if(override == null)return;
		((Service) override).addSortingListener(er);
	}
	
	public void detachSortingListener(SortingListener er){
		treeWalkers[rotationIndex++%treeWalkers.length].walkApply(rootService, er);
	}
	
	private void restoreState(){
		// load services
		restoreServices();
		
		// restore the caches
		persistState();
		
		// finally restore the saved events
		restoreEvents();
	}
	
	private void restoreServices(){
		// Stored services whose id is already in the tree are skipped. Those without a parent go
		// under the root, the others under their stored parent, and each addition is announced.
		Service[] list = persistentStore.loadServices();
		
		if(list != null && list.length > 0){
			for(int i = 0; i<list.length; i++){
				Long l = new Long(list[i].getNodeId());
				
				if(rootService.findChild(l) != null) {
					log((byte) 2,"Loaded an already added service (ID: " + l + "). ignored");
					continue;
				}
				else {
					if(list[i].getParent() == null){
						rootService.addChild(list[i]);
						notifyServiceAdded(list[i]);
					}
					else {
						list[i].getParent2().addChild(list[i]);
						notifyServiceAdded(list[i]); // fire
					}
				}
			}
		}
	}
	
	// do this AFTER the services have been restored
	private void restoreEvents(){
		// Events are restored only with an account store, and only after the services, because
		// each event is placed by its owner's id.
		if(accountStore == null)return;
		
		NearbyItem[] source = persistentStore.loadPinnedEvents();
		
		if(source != null){
			for(int i = 0; i<source.length; i++){
				// Restored events are marked loaded, which lets a later unpin remove them; type 1
				// events are monitored again.
				source[i].setLoaded(true);

				// add information about monitored data
				if(source[i].getType() == 1) monitoredEvents.put(source[i].getEventId(), source[i]);
				
				Service temp = (Service) findNode(source[i].getTimestamp());

				if(temp == null){
					log((byte) 2, "[PushPluginController] Loaded an event for unknown service " + source[i].getTimestamp() + ". ignored.");
				}
				else {
					temp.addAndSelect(source[i]);
				}
			}
		}

		// Status code 2 switches the mode to 0 once events are restored.
		if(statusData.getStatusCode() == 2){
			statusData.setMode((byte) 0); 
			notifyStatusListeners();
		}
		
		// The notifier receives the restored array, which is null when nothing was stored.
		eventNotifier.updateAll(source);
	}
	
	private void persistState(){
		// Fills both caches from storage before events are restored.
		persistentStore.loadNotifiedQueue(notifiedEvents);
		persistentStore.loadReadQueue(readEvents);
	}
	
	// Controller interface 
	public StatusReport getPluginState(){
		return statusData;
	}
	
	// Controller interface 
	public void log(byte severity, String message){
		// Messages are dropped while no logger is set.
		if(logger == null){
			return;
		}
		logger.onMessage(severity, message);
	}
	
	protected void adjustStatus(int count){
		// A negative count lowers the unread total; listeners are told on every call.
		statusData.setUnreadCount(statusData.getUnreadCount() + count);
		
		notifyStatusListeners();
	}
	
	protected void scheduleEventNotify(NearbyItem replica){
		taskQueue.enqueueOnce(new EventExpiryTask(this, replica), 3000);
	}
	
	protected void addEventToMonitored(NearbyItem event){
		// Only new ids are added and trigger a sync; removeEventFromMonitored mirrors this rule.
		if(monitoredEvents.containsKey(event.getEventId())) return;

		monitoredEvents.put(event.getEventId(), event);
		
		// sync changes: send an updated list 
		scheduleSync();
	}
	
	protected void removeEventFromMonitored(NearbyItem event){
		if(!monitoredEvents.containsKey(event.getEventId())) return;

		monitoredEvents.remove(event.getEventId());
		
		// sync changes: send an updated list 
		scheduleSync();
	}
	
	protected String getDeviceId(){
		// Returns null when there is no host or no phone info.
		return (pluginHost != null && pluginHost.getPhoneInfo()!=null) ? pluginHost.getPhoneInfo().getDeviceId() : null;
	}
	
	public PhoneInfo getConnectionInfo(){
		return (pluginHost == null) ? null : pluginHost.getPhoneInfo();
	}
	
	// EVENT CALLBACKS 
	private void notifyServiceAdded(Service s){
		for(int i = 0; i<serviceListeners.size(); i++){
			((ServiceListener)serviceListeners.elementAt(i)).handleNewService(s);
		}
	}
	
	private void notifyServiceDeleted(Service s){
		for(int i = 0; i<serviceListeners.size(); i++){
			((ServiceListener)serviceListeners.elementAt(i)).handleServiceDeleted(s);
		}
	}
	
	private void notifyServiceChanged(Descriptor s){
		for(int i = 0; i<serviceListeners.size(); i++){
			((ServiceListener)serviceListeners.elementAt(i)).handleServiceChanged(s);
		}
	}
	
	/**
	 * Every status listener receives the same shared status object.
	 */
	public void notifyStatusListeners(){
		for(int i = 0; i<statusListeners.size(); i++){
			((StatusListener)statusListeners.elementAt(i)).receiveStatusUpdate(statusData);
		}
	}
	
	public void onResult(Result state){
		// Host results update the shared status, and location mode always reports positioned.
		statusData.updateFrom(state);
		
		if(locationMode){
			statusData.setPositioned(true);
		}
		
		notifyStatusListeners();
		
		// A login marks the session established and wakes a shutdown waiting on shutdownLock.
		if(state.isLoggedIn()){
			// release a shutdown waiting for the session
			synchronized(shutdownLock){
				sessionEstablished = true;
				shutdownLock.signal();
			}
		}
	}
	
	public void onPositionFix(LocationFix l){
		// A fix is applied only when it lies farther from the stored location than the threshold:
		// 100 while sleeping, 30 otherwise, in the coordinate system's distance units. Example:
		// when awake, a fix 20 away leaves the location and fixCount unchanged.
		if(DeviceCoordinateSystem.getInstance().distance(currentLocation, l.getPoint()) > ((isSleeping()) ? 100.0F : 30.0F)) {
			
			// The stored Vector3 is updated in place, so callers holding the object from
			// getCurrentLocation see the change.
			currentLocation.setX(l.getPoint().getX());
			currentLocation.setY(l.getPoint().getY());
			currentLocation.setZ(l.getPoint().getZ());
		
			LogHistory.record(l);
			
			fixCount++;

			if(sortingListenerCount>0){
				treeWalkers[rotationIndex++%treeWalkers.length].walkPlain(rootService);
			}
			
			if(locationListener != null){
				locationListener.handle(currentLocation);
			}
		}
		
		// first fix: derive metric and language from the location
		if(!firstFixReceived){
			// On the first fix only, the filter sets metric units and the language from the
			// location, and both are stored; this replaces any values loaded in prepareConnection.
			FixFilter notifier = connectionProvider.getFixFilter();
			
			AppConstants.METRIC_UNITS = notifier.accepts(l);
			persistentStore.setLocalMetric(AppConstants.METRIC_UNITS);

			AppConstants.LANGUAGE =  (short) notifier.detectLanguage(l);
			((StringTable)(StringTable.getInstance())).loadLanguage(AppConstants.LANGUAGE);
			persistentStore.setLocalLang((byte) AppConstants.LANGUAGE);
		}
		
		// Clears the lowest bit of the status level on every fix, so 3 becomes 2.
		statusData.setLevel((byte) (statusData.getLevel() & ~1));
		
		synchronized(loginLock){
			// The flag is set and waiters are released under loginLock, matching the wait in
			// obtainCredentials.
			if(!firstFixReceived){
				firstFixReceived = true;
				loginLock.signalAll();
			}
		}
	}

	public ItemFactory getConfig(){
		return pictureController;
	}
	
	public ChannelStore getSession(){
		return channelStore;
	}
	
	/** marks the event as notified, for as long as its service keeps events unread */
	protected void markEventNotified(NearbyItem event){
		Service owner = (Service) findNode(event.getTimestamp());
		// The notified cache stores the owner's priority, or the root's priority when the owner is
		// unknown.
		notifiedEvents.put(event.getSourceHash(), (owner == null) ? rootService.getPriority() : owner.getPriority());
	}

	// accessors for the task classes
	static void initializeFrom(PushPluginController c, ServiceProvider d, Vector3 ref, SimulationSettings crit, ValueProvider queue){ c.initialize(d, ref, crit, queue); }
	/**
	 * These accessors give the task classes read access to private state, and let them trigger
	 * saves and chat results, without widening member visibility.
	 */
	static boolean hasServicesReceived(PushPluginController c){ return c.servicesReceived; }
	static PushPluginState getStatusOf(PushPluginController c){ return c.statusData; }
	static boolean hasFirstFix(PushPluginController c){ return c.firstFixReceived; }
	static String getUserNameOf(PushPluginController c){ return c.userName; }
	static String getUserPasswordOf(PushPluginController c){ return c.userPassword; }
	static NetworkHost getChatConnectionOf(PushPluginController c){ return c.chatConnection; }
	static Hashtable getConnections(PushPluginController c){ return c.monitoredEvents; }
	static void saveServicesOf(PushPluginController c){ c.saveServices(); }
	static void saveEventsOf(PushPluginController c){ c.saveEvents(); }
	static void reportChatResultOf(PushPluginController c, ChatMessage i, NearbyItem target, byte error){ c.reportChatResult(i, target, error); }

	public static PushPluginController getInstance(){
		// Created lazily with a fixed package name and usePackageName set to false.
		if(instance == null)instance = new PushPluginController("com.valtevo.me.android", false);
		return instance;
	}
}
