package unnamed;

/**
 * A simple strategy based selector for location sources. This implementation
 * uses predefined timeouts to switch from one position source to the next.
 */

public class PositioningEngine implements EventHandler, ProviderFactory, StateListener, Runnable, PositioningControl {

    /**
     * Providers sorted by preference; a lower index is more preferred. Every loop stops at the
     * first null, so the used entries must stay packed at the front.
     */
    private PositionProvider[] providers =
            new PositionProvider[7];

    private TaskQueue context;

    private DataListener listener;

    /**
     * Indexed by type id, like activeProviders and timeouts. Type ids must therefore lie in 0..6.
     */
    private ProviderFactory[] factories =
            new ProviderFactory[7];

    private ProviderFactory[] cachedFactories =
            new ProviderFactory[7];


    private PositionProvider[] activeProviders =
            new PositionProvider[7];

    private byte[] availableTypes;
    /**
     * Timeouts for positioning sources. If the source does not
     * deliver a position within this time, we auto-switch to the next best
     * source.
     */
    private int[] timeouts = {Integer.MAX_VALUE,
                             60000,
                             20000,
                             1200000,
                             15000,
                             60000,
                             1200000};

    /**
     * An index into providers, not a type id. -1 means no source is selected.
     */
    private int activeIndex = -1;


    private SimulatorProvider simulatorProvider;


    /**
     * Order in which position providers should be used. This is modifiable.
     * Sorted in descending order of preference.
     */
    private byte[] typeOrder= {0,
								6,
								2,
								3};


	/**
	 * Sink for event reporting purposes.
	 */
	private AnalyticsClient sink;

    private boolean running = false;

	/**
	 * Registry of location provider factories. These factories are required
	 * to "build" instances of the location providers.
	 */
	private ProviderFactoryRegistry factoryRegistry;
    private SimulationSettings simulatorConfig = new SimulationSettings();
    private String configName;

    /**
     * Create a strategy level position selector using the given type.
     *
     * @param context    Context evnvironment this selector operates on.
     * @param listener   Listener which receives information about detected
     *                   location fixes.
     * @param sink       Sink for informing interested listeners about active
     *                   positioning type.
	 * @param factoryRegistry Registry of factories for location providers.
	 * @param app Name passed on to the provider factories.
	 */
    public PositioningEngine(TaskQueue context, DataListener listener, AnalyticsClient sink, ProviderFactoryRegistry factoryRegistry, String app) {
        this.factoryRegistry = factoryRegistry;
		this.configName = app;
        // No factory exists yet, so this only fills simulatorConfig: latitude 48..49, longitude
        // 10..11.
        configureSimulator(48, 49, 10, 11, 300, 1000, 2000, 20000);
        this.context = context;
        this.listener = listener;
        this.sink = sink;
        //force creation of an instance of the simulator provider for later reconfiguration
        this.simulatorProvider = new SimulatorProvider(context);
        simulatorProvider.setRegion(simulatorConfig);
        //now with the simulator intialized we can start the engine timer
        context.enqueuePeriodic(this, 10000);
    }

    /**
     * Create ordered arry of position providers. This array is sorted by using
     * the order type array.
     */
    private void initProviderOrder() {
        // Types with no provider are skipped. For example, order {0,6,2,3} with no provider for 6
        // gives availableTypes {0,2,3}.
        int p = 0;
        for (int i = 0; i < typeOrder.length; i++) {
            byte type = typeOrder[i];
            if (activateFactory(type)) {
                providers[p++] = activeProviders[type];
            }
        }
        availableTypes = new byte[p];
        for (int i = 0; i < p; i++) {
            availableTypes[i] = providers[i].getType();
        }
    }

    /**
     * The first factory found is remembered, so each type's provider is built and scheduled once
     * and reused across engine restarts. If no factory is found, later calls look again. If a
     * found factory yields no provider, the type stays unavailable.
     */
    private boolean activateFactory(byte type) {
        //we do lazy loading
        if (factories[type] == null) {
            ProviderFactory factory = findFactory(type);
            PositionProvider prov;
            if (factory != null && (prov = factory.createProvider()) != null) {
                Runnable task = prov.createTask();
                if (task != null) {
                    // The provider's interval is used as the delay before its task first runs.
                    context.enqueuePeriodic(task, prov.getInterval());
                }
                prov.setListener(listener);
                prov.setHandler(this);
                activeProviders[type] = prov;
            }
            factories[type] = factory;
        }
        return activeProviders[type] != null;
    }

    private ProviderFactory findFactory(byte type) {
        if (cachedFactories[type] != null) {
            return cachedFactories[type];
        }
		return factoryRegistry.create(type, this, simulatorConfig, sink, configName);
    }

    /**
     * Only the selected source is checked. When it goes stale, selection moves on to the sources
     * after it.
     */
    public void run() {
        //check whether we have a stale active provider
        if (activeIndex >= 0) {
            PositionProvider active = providers[activeIndex];
            if (!active.isFresh(timeouts[active.getType()])) {
                active.deactivate();
                selectFrom(activeIndex + 1);
                notifySink();
            }
        }
    }

    /**
     * In case the event comes from a better source than the one that is currently
     * selected, we switch to the better. If the active one triggers, all other
     * are stopped.
     */
    public void onEvent(PositionProvider prov) {
        // indexOf throws for a provider that is not in the list.
        int idx = indexOf(prov);
        // An event from a more preferred source takes over. All less preferred sources are
        // stopped.
        if (activeIndex == -1 || idx < activeIndex) {
            //alright, event we are not selected. let's do it...
            //start with next later in precedence so we don't have to check it later
            for (int i = idx + 1; i < providers.length && providers[i] != null; i++) {
                providers[i].stop();
            }
            activeIndex = idx;
            prov.activate();
            notifySink();
        } else if (idx > activeIndex) {
            //event comes from a less preferable source than the currently selected
            //one.
            prov.stop();
        }
        //else this is the selected source we have to accept it
    }

    private int indexOf(PositionProvider prov) {
        for (int i = 0; i < providers.length; i++) {
            if (providers[i] == prov) {
                return i;
            }
        }
        throw new RuntimeException("should not happen");
    }

    /**
     * Always hands out the single simulator instance built in the constructor.
     */
    public PositionProvider createProvider() {
        return simulatorProvider;
    }

    public void configureSimulator(double minLat, double maxLat, double minLon, double maxLon, int minStep, int maxStep, int minTime, int maxTime) {
        // Once the type 4 factory has been resolved, the live provider is reset in place.
        // activeProviders[4] must then be a RandomWaypointMover, or the cast throws.
        if (factories[4] != null) {
            //strange, we have the random waypoint mover active
            ((RandomWaypointMover) activeProviders[4]).reset(minLat, maxLat, minLon, maxLon, minStep, minTime, maxTime);
            ((RandomWaypointMover) activeProviders[4]).setInterval(maxStep);
        } else {
            simulatorConfig.configure(minLat, maxLat, minLon, maxLon, minStep, maxStep, minTime, maxTime);
        }
    }

	public void setSimulationSettings(SimulationSettings criteria) {
		// The configuration object can only be swapped before the type 4 factory is resolved.
		if (factories[4] != null) {
            throw new RuntimeException("Cannot configure simulator. Positioning is already started.");
        } else {
            this.simulatorConfig = criteria;
            simulatorProvider.setRegion(criteria);
        }
	}

	public void scheduleStart() {
        context.execute(new StartTask(this));
    }

    /**
     * Schedule a change in the order of type precedence the selector uses
     * for position updates.
     *
     * @param order Top priority types. Just include those types for which you
     *              want to have position updates.
     */
    public void scheduleSourceOrder(byte[] order) {
        context.execute(new TypeOrderTask(this, order));
    }

    /**
     * Apply order of location source types. The list given defines which
     * kind of location updates will be used and in which order to use them.
     *
     * @param order List with all location source types that should
     *              be used.
     */
    private void applyTypeOrder(byte[] order) {
        // A running engine is stopped without notifying the sink. The restart then sends a single
        // notification. The order array is kept by reference.
        boolean runState = running;
        if (runState) {
            halt(false);
        }
        typeOrder = order;
        if (runState) {
            startEngine();
        }
    }

	/**
	 * No-op when already running. Providers are released before the order is rebuilt, so no stale
	 * entry survives.
	 */
	private void startEngine() {
		if (running) {
            return;
        }
        running = true;
        deactivateAll();
        initProviderOrder();
        selectFrom(0);
        notifySink();
	}

    /**
     * true means "notify the sink", not "run". This call stops the engine.
     */
    private void stopEngine() {
		halt(true);
	}

	public void scheduleDeactivate() {
        context.execute(new DeactivateTask(this));
    }

	public Runnable getTaskRunnable() {
		return new DeactivateTask(this);
	}

    private void deactivateAll() {
        releaseUnlisted(null);
    }

    private void notifySink() {
        // 50 is reported when no source is selected.
        byte type = 50;
        if (activeIndex >= 0) {
            type = providers[activeIndex].getType();
        }
        sink.onMessage(type, availableTypes);
    }

    /**
     * The first fresh provider from index from onward wins. Stale ones are paused. If none is
     * fresh, the selection becomes -1.
     */
    private void selectFrom(int from) {
        for (int i = from; i < providers.length && providers[i] != null; i++) {
            if (tryActivate(i)) {
                activeIndex = i;
                return;
            }
        }
        activeIndex = -1;
    }

    private boolean tryActivate(int i) {
        PositionProvider prov = providers[i];
        if (prov.isFresh(timeouts[prov.getType()])) {
            prov.prepare();
            prov.activate();
            return true;
        } else {
            prov.pause();
            return false;
        }
    }

    public void onEvent(int score, long nextTime) {
        //just forward ...
        for (int i = 0; i < providers.length && providers[i] != null; i++) {
            providers[i].onEvent(score, nextTime);
        }
    }

    public void reset() {
        for (int i = 0; i < providers.length && providers[i] != null; i++) {
            providers[i].reset();
        }
    }

    public boolean isReady() {
        //let's start by just taking the active provider
        return activeIndex >= 0 ? providers[activeIndex].isReady() : false;
    }

    public LocationFix getSource() {
        return activeIndex >= 0 ? providers[activeIndex].getSource() : null;
    }

    /**
     * Acts only while running. The flag decides whether the sink hears about the now empty type
     * list.
     */
    private void halt(boolean tellSink) {
        if (!running) {
            return;
        }
        running = false;
        deactivateAll();
        availableTypes = new byte[0];
        if (tellSink) {
            notifySink();
        }
    }

    /**
     * Providers whose type is listed are kept, and all others are stopped and removed. With null,
     * every provider is released. activeIndex becomes the lowest kept fresh index, or -1.
     */
    private void releaseUnlisted(byte[] types) {
        int minActive = Integer.MAX_VALUE;
        if(providers != null) {
            // Active providers array is still created so stop them one by one
            providerLoop: for (int i = 0; i < providers.length
                    && providers[i] != null; i++) {
                if (types != null) {
                    for (int j = 0, length = types.length; j < length; j++) {
                        PositionProvider prov = providers[i];
                        byte type = prov.getType();
                        if (prov.getType() == types[j]) {
                            if (prov.isFresh(timeouts[type]) && i < minActive) {
                                minActive = i;
                            }
                            continue providerLoop;
                        }
                    }
                }
                providers[i].stop();
                providers[i] = null;
            }
        }
        activeIndex = minActive == Integer.MAX_VALUE ? -1 : minActive;
    }

    // Entry points used by the engine's queued tasks.
    static void start(PositioningEngine engine) {
        engine.startEngine();
    }

    static void stop(PositioningEngine engine) {
        engine.stopEngine();
    }

    static void applyOrder(PositioningEngine engine, byte[] order) {
        engine.applyTypeOrder(order);
    }
}
