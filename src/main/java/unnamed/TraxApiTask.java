/*
 * run makes at most one TrackingApi call, picked by taskType, and a task type outside 0 to 2 does
 * nothing. Each Throwable from that call is caught and logged at level 6 when that level is
 * loggable, so nothing propagates out of run.
 */
package unnamed;

/**
 * One call into TrackingApi per run. The constructor chosen sets taskType: 0 for subscribe, 1 for
 * unsubscribe, 2 for addSynchRequest.
 */
public class TraxApiTask implements Runnable {

    private byte taskType;

    private String name;

    private String value;

    private IdentifiedHandle request;

    private Context session;

    private ResultCallback callback;

    private TrackingApi invoker;

    public TraxApiTask() {
    }

    public TraxApiTask(TrackingApi traxapi, IdentifiedHandle datahandle) {
        taskType = 0;
        request = datahandle;
        invoker = traxapi;
    }

    public TraxApiTask(TrackingApi traxapi, String s, String s1) {
        taskType = 1;
        name = s;
        value = s1;
        invoker = traxapi;
    }

    public TraxApiTask(TrackingApi traxapi, String s, Context session, ResultCallback callback) {
        taskType = 2;
        name = s;
        this.callback = callback;
        invoker = traxapi;
        this.session = session;
    }

    public void run() {
        try {
            switch (taskType) {
                case 0:
                    invoker.subscribe(request);
                    break;

                case 1:
                    invoker.unsubscribe(name, value);
                    break;

                case 2:
                    // A false return means the request was not added, so the callback is told
                    // right away with a null result and code 23.
                    if (!invoker.addSynchRequest(name, session, callback)) {
                        callback.onResult(session, null, (byte) 23);
                    }
                    break;

                default:
                    break;
            }
        } catch (Throwable throwable) {
            if (Log.isLoggable(6)) {
                Log.log(6, "[TraXAPIInvoker] Exception thrown", throwable);
            }
        }
    }
}
