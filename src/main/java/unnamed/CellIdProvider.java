package unnamed;

/**
 * Source type 2: the position of the serving cell. The engine runs this task every interval ms;
 * each run looks the cell up on the executor (cache first, then the lookup service) and delivers
 * the result on the scheduler.
 */
public class CellIdProvider extends AbstractPositionProvider implements Runnable {

    private PhoneInfo phone;
    private TaskExecutor executor;
    private int interval;
    private CellLocator locator;
    private Runnable lookup = new Runnable() {
        public void run() {
            if (phone.getMcc() >= 0) {
                HomeMccStore.getInstance().setHomeMcc(phone.getMcc());
            }
            LocationFix fix = locator.locate(phone.getCellId(), phone.getLac(), phone.getMcc(), phone.getMnc(),
                    phone.getDeviceId(), phone.getCellType(), phone.getSignalStrength());
            if (fix != null) {
                deliver(fix);
            }
        }
    };

    public CellIdProvider(PhoneInfo phone, TaskExecutor executor, TaskExecutor scheduler, int interval,
                          CellLookupListener listener, RecordStore2 store, ResourceProvider requestor, String url) {
        super(scheduler);
        this.phone = phone;
        this.executor = executor;
        this.interval = interval;
        this.locator = new CellLocator(store, listener, requestor, url);
    }

    /**
     * True while the phone reports a serving cell.
     */
    public boolean isAvailable() {
        return phone.getCellId() >= 0;
    }

    public void run() {
        if (started) {
            executor.execute(lookup);
        }
    }

    protected void onStart() {
        run();
    }

    protected void onStop() {
        locator.getCache().save();
    }

    public Runnable createTask() {
        return this;
    }

    public int getInterval() {
        return interval;
    }

    public byte getType() {
        return 2;
    }

    public boolean isReady() {
        return false;
    }

    public void onEvent(int score, long nextTime) {
    }

    public void reset() {
    }
}
