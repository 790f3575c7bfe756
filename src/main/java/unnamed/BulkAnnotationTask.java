/*
 * The dispatcher re-enqueues this same instance after a failed fetch, so the retry count lives in
 * the task. Each run waits for a session, builds one URL listing every service id and splits the
 * reply into blocks. Blocks are matched to services by id, and the matched services are then
 * inserted through the annotator's log object in two passes.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

/**
 * Fetches the metadata of several new services in one request ("id=1&id=2..."), fills each
 * service from its "serviceID=... <snip>" block and hands it to the controller, parents first.
 * A failed fetch is retried after 5 s, at most 16 times, like RetryTask.
 */
class BulkAnnotationTask implements Runnable {
    private final ServiceAnnotator owner;
    private final Vector services;
    private final Vector weights;
    private int retries = 0;

    BulkAnnotationTask(ServiceAnnotator owner, Vector services, Vector weights) {
        this.owner = owner;
        this.services = services;
        this.weights = weights;
    }

    public void run() {
        if (services.isEmpty()) return;
        // retries counts failed fetches, so the run after the 16th failure aborts: 16 fetch
        // attempts in all.
        if (retries > 15) {
            ServiceAnnotator.getLog(owner).log((byte) 1, "Max amount of retrials reached. Aborting " + services.size() + " services!");
            return;
        }
        // Polls every 2 s with no limit, blocking the running thread until a session exists.
        while (ServiceAnnotator.getSession(owner) == null) {
            try {
                Thread.sleep(2000L);
            } catch (InterruptedException ignored) {
            }
        }
        // For example, services 7 and 9 give the base URL from string slot 8, then "?id=7&id=9",
        // plus "&device=..." when a device id is known.
        StringBuffer url = new StringBuffer(StringTable.getInstance().describeByte((byte) 8)).append('?');
        for (int i = 0; i < services.size(); i++) {
            url.append(i == 0 ? "id=" : "&id=").append(((Service) services.elementAt(i)).getNodeId());
        }
        String deviceId = PushPluginController.getInstance().getDeviceId();
        if (deviceId != null) url.append("&device=").append(deviceId);

        String[] lines;
        try {
            lines = ServiceAnnotator.getSession(owner).loadStrings(url.toString());
        } catch (IOException ex) {
            ServiceAnnotator.getLog(owner).log((byte) 1, "IOException during loading of meta-data! Rescheduling ...");
            retries++;
            ServiceAnnotator.getDispatcher(owner).enqueueOnce(this, 5000);
            return;
        }
        // A stop during the fetch drops the reply without inserting anything.
        if (ServiceAnnotator.isStopped(owner)) return;

        // fill the services block by block
        Service[] loaded = new Service[services.size()];
        int count = 0;
        for (int start = 0; start < lines.length;) {
            int end = start;
            while (end < lines.length && !lines[end].equals("<snip>")) end++;
            long id = ServiceAnnotator.parseServiceIdFor(owner, lines, start);
            for (int i = 0; i < loaded.length; i++) {
                Service s = (Service) services.elementAt(i);
                // The first unfilled service with the block's id takes the block, so duplicate ids
                // take successive blocks and a block with no match is skipped. weights must run
                // parallel to services and hold Integers.
                if (s.getNodeId() == id && loaded[i] == null) {
                    ServiceAnnotator.parseAttributesFor(owner, lines, start, s);
                    s.setWeight(((Integer) weights.elementAt(i)).intValue());
                    loaded[i] = s;
                    count++;
                    break;
                }
            }
            start = end + 1;
        }

        // services whose parent is in this batch go in after it
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < loaded.length; i++) {
                // Pass 0 inserts services with no parent in this batch; pass 1 inserts the rest in
                // index order. Nulling each entry after its insert keeps it from going in twice.
                if (loaded[i] == null || (pass == 0 && hasParentIn(loaded, loaded[i]))) continue;
                // The flag is true for every insert but the last: with three loaded services it
                // goes true, true, false.
                ServiceAnnotator.getLog(owner).insertService(loaded[i], --count > 0);
                loaded[i] = null;
            }
        }
    }

    private static boolean hasParentIn(Service[] list, Service s) {
        for (int i = 0; i < list.length; i++) {
            if (list[i] != null && list[i].getNodeId() == s.getParentId()) return true;
        }
        return false;
    }
}
