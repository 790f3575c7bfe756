/*
 * The constructor restores the persisted analytics queue, links the position monitor, the cell-id
 * smoother and the positioning engine, and hands the task queue to the thread executor. login may
 * run only once; it adds the server session and a queuing tracking connection. start builds the
 * task array from the engine task, the session's close task when a user is set, and any pending
 * tasks, and passes it to the queue's shutdown together with this object. run executes the ready
 * tasks and reports the session as stopped. Connection, refusal, suspension and position-source
 * changes all update one shared Result and push it to the status listener.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Wires position monitor, positioning and user session around one task queue. Nothing is scheduled until
 * start is called.
 */
public class AnalyticsClient
  implements Runnable, SchedulerHost
{
  private CommToServer userSession;
  private PositionMonitor positionMonitor;
  private IdRegistry nodeRegistry = new IdRegistry();

  /**
   * The only status object; every change handler mutates it and passes this same instance to the
   * listener.
   */
  private Result sessionState = new Result();

  private ResultListener2 statusListener;

  private TaskQueue taskExecutor = new TaskQueue();
  private ThreadExecutor threadExecutor = new ThreadExecutor();
  private PositioningEngine positioningEngine;
  private ContentDeliveryManager storeAccessor;
  private QueuingConnection trackingApi;
  private ResourceFactory connectionFactory;
  private RecordStore2 recordStore;
  private PhoneInfo phoneInfo;
  private Digest digest;
  /**
   * Created lazily by addPendingTask; start copies these tasks, in insertion order, after the
   * engine and close tasks.
   */
  private Vector pendingTasks;
  /**
   * Created lazily; run executes these in place, and flushReadyTasks submits a snapshot of them.
   */
  private Vector readyTasks;
  private AnalyticsQueue analyticsQueue;
  private boolean started = false;
  /**
   * Set by start; when false, run skips the ready tasks but still reports stopped.
   */
  private boolean runReadyTasks = true;

  public TaskQueue getScheduler() {
    return this.taskExecutor;
  }

  public ThreadExecutor getThreadExecutor() {
    return this.threadExecutor;
  }

  public AnalyticsClient(ResourceFactory connectionFactory, ProviderFactoryRegistry schedulerHost, MessageFactory codecFactory, Digest digest, PhoneInfo phoneInfo, RecordStore2 recordStore, String syncKey)
  {
    initialize(connectionFactory, schedulerHost, codecFactory, digest, phoneInfo, recordStore, syncKey);
  }

  private void initialize(ResourceFactory connectionFactory, ProviderFactoryRegistry schedulerHost, MessageFactory codecFactory, Digest digest, PhoneInfo phoneInfo, RecordStore2 recordStore, String syncKey)
  {
    this.digest = digest;

    // A null argument leaves the field null, and store reads and writes are then skipped.
    if (phoneInfo != null)
    {
      this.phoneInfo = phoneInfo;
    }

    if (recordStore != null) {
      this.recordStore = recordStore;
    }

    // Must come before loadAnalyticsQueue, which decodes through ServiceLocator.getInstance().
    ServiceLocator.setInstance(codecFactory);
    this.analyticsQueue = new AnalyticsQueue();

    // Only queued as pending here; it reaches the task queue when start runs.
    addPendingTask(new ConnectionTask(this, null));
    // Needs analyticsQueue to exist and recordStore to be set, which the lines above ensure.
    loadAnalyticsQueue();

    // The position monitor is built before the reporter and the engine, which both link to it.
    this.positionMonitor = new PositionMonitor(this.nodeRegistry, 
      this.taskExecutor);

    CellIdPositionSmoother reporter = new CellIdPositionSmoother(
      this.taskExecutor);
    reporter.setListener(this.positionMonitor);

    this.positioningEngine = new PositioningEngine(this.taskExecutor, 
      reporter, this, schedulerHost, syncKey);

    // The engine becomes the monitor's scheduler, so the monitor and the engine refer to each
    // other.
    this.positionMonitor.setScheduler(this.positioningEngine);

    this.connectionFactory = connectionFactory;

    // From here on, tasks submitted through taskExecutor can run.
    this.threadExecutor.execute(this.taskExecutor);
  }

  /**
   * A missing record leaves the empty queue; any decode or store failure is logged at level 6 and
   * startup continues.
   */
  private void loadAnalyticsQueue() {
    if (this.recordStore != null)
      try {
        byte[] data = this.recordStore
          .get("com.valtevo.trax.client.TraxClient.AnalyticsQueue");

        if (data != null) {
          ByteArrayInputStream bais = new ByteArrayInputStream(data);
          DataInputStream dis = new DataInputStream(bais);

          StreamCodec2 typ = ServiceLocator.getInstance().create(
            dis, null);

          this.analyticsQueue.restore(typ);
        }
      }
      catch (Exception e) {
        Log.log(
          6, 
          "[TraxClient] Couldnt read from store com.valtevo.trax.client.TraxClient.AnalyticsQueue. But will continue without error.", 
          e);
      }
  }

  public PhoneInfo getPhoneInfo()
  {
    return this.phoneInfo;
  }

  public RecordStore2 getRecordStore() {
    return this.recordStore;
  }

  public void setRecordStore(RecordStore2 recordStore) {
    this.recordStore = recordStore;
  }

  /**
   * Throws on a second call. It must run before start for the session's close task to be included
   * in the start array.
   */
  public void login(String serviceName, String clientId)
  {
    if (this.userSession != null) {
      throw new RuntimeException("user already set, can set user only once.");
    }

    this.userSession = new CommToServer(serviceName, clientId, this.positionMonitor, 
      this.nodeRegistry, this.connectionFactory, this.digest, 
      this);

    this.userSession.setPiggyback(this.analyticsQueue);

    FilteringSender filter = new FilteringSender(this.userSession, this.positionMonitor, 
      this.userSession);

    this.trackingApi = new QueuingConnection(filter, this.taskExecutor);
  }

  public void start(boolean runReadyTasks) {
    this.started = true;
    this.runReadyTasks = runReadyTasks;

    boolean hasUser = this.userSession != null;
    // With a user and 3 pending tasks the array holds 5 entries: engine task, close task, then the
    // three pending tasks. With no user and none pending it holds only the engine task.
    int len = this.pendingTasks == null ? 0 : this.pendingTasks.size();

    int cnt = 0;
    Runnable[] r = new Runnable[hasUser ? len + 2 : len + 1];
    r[cnt++] = this.positioningEngine.getTaskRunnable();

    if (hasUser) {
      r[cnt++] = this.userSession.closeTask();
    }

    for (int i = 0; i < len; i++) {
      r[cnt++] = ((Runnable)this.pendingTasks.elementAt(i));
    }

    this.taskExecutor.shutdown(r, this);
  }

  /**
   * Writes under the same key that loadAnalyticsQueue reads; IO failures are logged and ignored.
   * It is reached through persistQueue.
   */
  private void saveAnalyticsQueue() {
    if (this.recordStore != null)
      try {
        byte[] data = this.analyticsQueue.toBytes();
        this.recordStore.put(
          "com.valtevo.trax.client.TraxClient.AnalyticsQueue", 
          data);
      }
      catch (IOException e) {
        Log.log(
          6, 
          "[TraxClient] Couldnt save to store com.valtevo.trax.client.TraxClient.AnalyticsQueue. But will continue without error.", 
          e);
      }
  }

  /**
   * Ready tasks run on the calling thread. Stopped is set and notified even when no task ran.
   */
  public void run()
  {
    if ((this.runReadyTasks) && (this.readyTasks != null)) {
      int l = this.readyTasks.size();
      for (int i = 0; i < l; i++) {
        ((Runnable)this.readyTasks.elementAt(i)).run();
      }

    }

    this.sessionState.setStopped(true);
    notifyStatus();
  }

  public void addPendingTask(Runnable r) {
    if (this.pendingTasks == null) {
      this.pendingTasks = new Vector();
    }

    this.pendingTasks.addElement(r);
  }

  public synchronized void addReadyTask(Runnable r)
  {
    if (this.readyTasks == null) {
      this.readyTasks = new Vector();
    }

    this.readyTasks.addElement(r);
  }

  /**
   * Copies the tasks under the lock and submits one ReadyTaskRunner for all of them; the vector is
   * not cleared here.
   */
  public synchronized void flushReadyTasks()
  {
    if (this.readyTasks == null) {
      return;
    }

    int l = this.readyTasks.size();
    Runnable[] r = new Runnable[l];

    for (int i = 0; i < l; i++) {
      r[i] = ((Runnable)this.readyTasks.elementAt(i));
    }

    this.taskExecutor.execute(new ReadyTaskRunner(this, r));
  }

  public PositioningControl getPositioningEngine() {
    return this.positioningEngine;
  }

  public PositionMonitor getPositionMonitor() {
    return this.positionMonitor;
  }

  public ConnectionListener getUserSession() {
    return this.userSession;
  }

  public TrackingApi getTrackingApi() {
    return this.trackingApi;
  }

  public IdRegistry getNodeRegistry() {
    return this.nodeRegistry;
  }

  public void setStatusListener(ResultListener2 statusListener) {
    this.statusListener = statusListener;
  }

  public void submit(ItemIndex item)
  {
    this.taskExecutor.execute(new SessionStarter(this, item, this));
  }

  public void onMessage(byte id, byte[] data)
  {
    this.sessionState.setPositionSource(id, data);
    notifyStatus();
  }

  /**
   * A status send through the store accessor happens only when doInit is false and an accessor has
   * been assigned.
   */
  protected void onConnected(boolean doInit)
  {
    this.sessionState.setConnected(true);
    notifyStatus();
    if ((!doInit) && (this.storeAccessor != null))
      this.storeAccessor.sendStatus();
  }

  protected ResultProvider getStoreAccessor()
  {
    return this.storeAccessor;
  }

  protected void onDisconnected()
  {
    this.sessionState.setConnected(false);
    notifyStatus();
  }

  protected void setSessionFlag(boolean flag)
  {
    this.sessionState.setRefused(flag);
    notifyStatus();
  }

  /**
   * Does nothing without a listener.
   */
  private void notifyStatus() {
    if (this.statusListener != null)
      this.statusListener.onResult(this.sessionState);
  }

  public void toggleSessionState()
  {
    if (this.sessionState.isSuspended())
      this.sessionState.setSuspended(false);
    else {
      this.sessionState.setSuspended(true);
    }
    notifyStatus();
  }

  public AnalyticsQueue getAnalyticsQueue() {
    return this.analyticsQueue;
  }

  /**
   * Becomes true in start and is never reset.
   */
  public boolean isRunning() {
    return this.started;
  }

  // Static accessors used by the helper task classes.
  static void persistQueue(AnalyticsClient client) {
    client.saveAnalyticsQueue();
  }

  /**
   * Returns its argument, so a caller can assign the accessor and use it in one expression.
   */
  static ContentDeliveryManager assignStoreAccessor(AnalyticsClient client, ContentDeliveryManager storeAccessor) {
    client.storeAccessor = storeAccessor;
    return storeAccessor;
  }

  static CommToServer sessionOf(AnalyticsClient client) {
    return client.userSession;
  }

  static TaskQueue schedulerOf(AnalyticsClient client) {
    return client.taskExecutor;
  }

  static ContentDeliveryManager storeAccessorOf(AnalyticsClient client) {
    return client.storeAccessor;
  }

  static PositionMonitor positionMonitorOf(AnalyticsClient client) {
    return client.positionMonitor;
  }

  static Result sessionStateOf(AnalyticsClient client) {
    return client.sessionState;
  }
}
