/*
 * Annotates services with attributes parsed from key=value response lines and runs that work as
 * tasks on a TaskQueue. Until start supplies the session, queue and log, submitService only
 * records each service with its index, and start then replays those records through submitService.
 * Once started, submitService keeps one RetryTask per node id in serviceCache. It reuses an
 * existing task when its weight already equals the index or it accepts the new index. Other
 * classes reach the parse methods, the stop flag and the cache through the static accessors at the
 * end.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ServiceAnnotator {

    private ResourceProvider session; 
    private TaskQueue dispatcher;
    private PushPluginController log;
    /**
     * Set only by start; while false, submitService queues services instead of dispatching them.
     */
    private boolean started = false;
    /**
     * Holds IndexedItem records of services submitted before start, in submission order; start
     * replays them.
     */
    private Vector queuedBatches; 

    /**
     * Set by stop and read only through isStopped.
     */
    private boolean stopped = false; 

    /**
     * Keyed by a Long of service.getNodeId(), with a RetryTask as value; isRegistered checks the
     * same key.
     */
    private Hashtable serviceCache = new Hashtable();

    public ServiceAnnotator() {
	queuedBatches = new Vector(); 
    }

    public void start(ResourceProvider session, TaskQueue dispatcher, PushPluginController log) {
        this.log = log;
	this.session = session; 
	this.dispatcher = dispatcher; 
	this.started = true;

	// Replay has to follow setting started, otherwise submitService would queue each item again
	// instead of dispatching it.
	replayQueued(); 
    }

    private void replayQueued() {
	for (int i = 0; i < queuedBatches.size(); i++) {
	    IndexedItem item = (IndexedItem) queuedBatches.elementAt(i);
	    submitService(item.item, item.index); 
	}
    }

    /**
     * Creates bulk annotation tasks for the given services and enqueues them.
     */
    public void dispatchInBatches(Vector itemList, Vector indexList) {
	// itemList and indexList are parallel: element i of each belong together, so indexList needs
	// at least as many elements as itemList.
	Vector items = new Vector(); 
	Vector indices = new Vector(); 
	int batch = 0; 

	for (int i = 0; i < itemList.size(); i++) {
	    if (batch > Integer.MAX_VALUE) {
		    BulkAnnotationTask task = new BulkAnnotationTask(this, items, indices);
		    this.dispatcher.execute(task);

		    items = new Vector(); 
		    indices = new Vector(); 
		    batch = 0; 
	    }

	    items.addElement(itemList.elementAt(i)); 
	    indices.addElement(indexList.elementAt(i)); 
	    batch++; 
	}

	/* remainder */
	BulkAnnotationTask task = new BulkAnnotationTask(this, items, indices);
	// This task is dispatched even when itemList is empty, in which case it carries two empty
	// vectors.
	this.dispatcher.execute(task);
    }

    /**
     * Enqueues an annotation task for the given service; before start the
     * service is queued and submitted again on start.
     */
    public void submitService(Service service, int index) {
	// The node id boxed as a Long is the cache key, the same key isRegistered looks up.
	Long serviceId = new Long(service.getNodeId()); 

	// Before start the dispatcher is still null, so the service is parked for replay instead.
	if (!started) {
	    queuedBatches.addElement(new IndexedItem(index, service));
	    return;
	}

	// An existing task absorbs a repeat submission: a weight equal to the index means there is
	// nothing to do, and a true from update means the task took the new index; only otherwise is
	// it replaced.
	if (serviceCache.containsKey(serviceId)) {
	    if (RetryTask.getWeight((RetryTask) serviceCache.get(serviceId)) == index) 
		return; 

	    if (((RetryTask) serviceCache.get(serviceId)).update(index))
		return; 
	}

	// The new task overwrites any cached one for this id before it is run.
	RetryTask task = new RetryTask(this, service, index);
	synchronized(serviceCache) {
	    serviceCache.put(serviceId, task);
	}
	this.dispatcher.execute(task);
    }

    /**
     * Returns the value of the first serviceID key at or after offset, or Long.MIN_VALUE when a
     * <snip> line or the end of the lines comes first.
     */
    private long parseServiceId(String[] responseLines, int offset) {
        int sep = 0;
      
        // Lines without '=' are logged and skipped unless they are exactly <snip>, and key=value
        // lines with other keys are passed over silently; for the lines name=a, serviceID=42 from
        // offset 0 the result is 42.
        for (int i = offset; i < responseLines.length; i++) {
            if ((sep = responseLines[i].indexOf("=")) < 0) {
                if (responseLines[i].equals("<snip>")) return Long.MIN_VALUE;
                log.log((byte) 1, "(ServiceAnnotator) ... malformed response: " + responseLines[i] + ". Ignored.");
                continue;
            }

            String key = responseLines[i].substring(0,sep);
	    String value = responseLines[i].substring(sep+1);

            if (key.equals("serviceID") == true) {
                // A non-numeric value throws NumberFormatException to the caller.
                return Long.parseLong(value);
            } else if (key.equals("<snip>")) {
		return Long.MIN_VALUE;
	    }
	}

        return Long.MIN_VALUE;
    }

    /**
     * Applies each key=value line from offset to service until a <snip> line or the end of the
     * lines, counting every key=value line handled, known key or not; lines without '=' are logged
     * and not counted. For name=a, type=3, <snip> it sets the name and type and returns 2. Numbers
     * that fail to parse throw to the caller, except inside eventsorting.
     */
    private int parseServiceAttributes(String[] responseLines, int offset, Service service) {
	int delimiter;
	// Defaults to 0 when no defScope line appears; it is applied to the service on every exit.
	int scopeIdx = 0;
	int parsed = 0;
	int end; 

	for (end = offset; end < responseLines.length; end++) {
	    delimiter = responseLines[end].indexOf("=");

	    if (delimiter < 0) { 
		if (responseLines[end].equals("<snip>")) {
		    service.setScopeIndex(scopeIdx);
		    return parsed;
		}

		log.log((byte) 1, "(ServiceAnnotator) ... malformed response: " + responseLines[end] + ".ignored.");
		continue;
	    }

	    String key = responseLines[end].substring(0,delimiter);
	    String value = responseLines[end].substring(delimiter+1);

	    if (key.equals("logourl")) {
		service.setSubtitle(value);
	    } else if (key.equals("iconurl")) {
		service.setTitle(value);
	    } else if (key.equals("eventsorting")) {
		String[] tokens = TextUtils.splitByChar(value, ',');
		byte[] eventSorting = new byte[tokens.length];

		// Each comma-separated token becomes one priority, and a token that is not a byte is
		// logged and stored as -1, so 3,x,1 gives {3,-1,1}.
		for (int i = 0; i < eventSorting.length; i++) {
		    try {
			eventSorting[i] = Byte.parseByte(tokens[i]);
		    } catch (NumberFormatException nfex) {
			log.log((byte) 2,"[ServiceAnnotator] malformed sorting priority: " + value + ". Ignored.");  
			eventSorting[i] = -1;
		    }
		}
		service.setSortOrder(eventSorting);
	    } else if (key.equals("parentId")) {
		service.setParentId(Long.parseLong(value));
	    } else if (key.equals("type")) {
		service.setType(Byte.parseByte(value));
	    } else if (key.equals("persistentevent")) {
		try {
		    // The value is hex text decoded to bytes and read as an IndexedEntry; an IOException
		    // is logged and the line still counts as parsed.
		    ByteArrayInputStream bis = new ByteArrayInputStream(Sha1Digest.getInstance().fromHex(value));
		    ActionVisitor rpc =
			new ActionVisitor(new DataInputStream(bis), null);

		    IndexedEntry event = new IndexedEntry();
		    event.readFrom(rpc);
		    bis.close();

		    service.initLocalRecord(event, false);

		} catch (IOException ioex) {
		    log.log((byte) 2,"[ServiceAnnotator] error deserializing persistent event!");  
		}
	    } else if (key.equals("suspended")) {
                // "true" sets level 0; any other value sets level 1 only when the alert level is 0,
                // otherwise the level stays unchanged.
                if (value.equals("true") == true)
		    service.setLevel((byte) 0);
                else if (service.getAlertLevel() == 0)
                    service.setLevel((byte) 1);
            } else if (key.equals("name")) {
                service.setName(value);
            } else if (key.equals("notification")) {
                service.setLabel(value);
	    } else if (key.equals("configurl")) {
                service.setConfigUrl(value);
	    } else if (key.equals("usertoken")) {
                service.setUserToken(value);
            } else if (key.equals("queryString")) {
                service.setUrl(value);
            } else if (key.equals("feedId")) {
                service.setFeedId(Long.parseLong(value));
            } else if (key.equals("timeTillUnread")) {
                service.setPriority(Integer.parseInt(value));
            } else if (key.equals("autoSuspend")) {
                // Any value other than false, in any letter case, turns the flag on.
                service.setAutoSuspend(!value.equalsIgnoreCase("false"));
            } else if (key.equals("removable")) {
                service.setRemovable(!value.equalsIgnoreCase("false"));
            } else if (key.equals("scopLabeling")) {
                service.setScopeLabeling(!value.equalsIgnoreCase("false"));
	    } else if (key.equals("<snip>")) {
		// end of batch
		service.setScopeIndex(scopeIdx);
		return parsed;
	    } else if (key.equals("scopes")) {
		// Scopes are semicolon-separated type:label pairs, so 1:home;2:work gives two TypedValue
		// entries; an entry that does not split into exactly two parts is logged and dropped, and
		// a non-byte type throws.
		String[] scopeStrings = TextUtils.splitByString(value, ";");
		Vector scopes = new Vector(); 

		for (int i = 0; i < scopeStrings.length; i++) {
		    String[] scopeParts = TextUtils.splitByString(scopeStrings[i],":");	      

		    if (scopeParts.length != 2) {
			log.log((byte) 1, "[ServiceAnnotator] illegal scope-string: " + scopeStrings[i]);
			continue; 
		    }
		    scopes.addElement(new TypedValue(Byte.parseByte(scopeParts[0]), scopeParts[1]));
		}

		TypedValue[] scopesVector = new TypedValue[scopes.size()];
		for (int i = 0; i < scopesVector.length; i++) {
		    scopesVector[i] = (TypedValue) scopes.elementAt(i);
		}
		service.setScopes(scopesVector);
	    } else if (key.equals("defScope")) {
		// Only recorded here and applied when the batch ends, so a later defScope line wins.
		scopeIdx = Integer.parseInt(value);
	    } else if (key.equals("serviceID")) {
		/* sanity test */
		if (Long.parseLong(value) != service.getNodeId()) 	   {
		    log.log((byte) 2, "[ServiceAnnotator] serviceID in response does not match requested ID " + value + "/" + service.getNodeId());
		}
	    } 

	    // Reached for every key=value line, unknown keys included.
	    parsed++;
	}

	service.setScopeIndex(scopeIdx);
	return parsed - 1;
    }

    public void stop() {
	this.stopped = true; 
    }

    /**
     * True once submitService has cached a task for this id; services queued before start do not
     * count.
     */
    public boolean isRegistered(long serviceId) {
	return serviceCache.containsKey(new Long(serviceId));
    }

    /* Included for access by inner-classes */

    static PushPluginController getLog(ServiceAnnotator annotator) {
	// Each static accessor takes the instance explicitly so other classes can read private state;
	// BulkAnnotationTask and RetryTask are handed this instance when they are built.
	return annotator.log;
    }

    static ResourceProvider getSession(ServiceAnnotator annotator) {
	return annotator.session;
    }

    static TaskQueue getDispatcher(ServiceAnnotator annotator) {
	return annotator.dispatcher;
    }

    static long parseServiceIdFor(ServiceAnnotator annotator, String[] response, int offset) {
	return annotator.parseServiceId(response, offset);
    }

    static int parseAttributesFor(ServiceAnnotator annotator, String[] response, int offset, Service service) {
	return annotator.parseServiceAttributes(response, offset, service);
    }

    static boolean isStopped(ServiceAnnotator annotator) {
	return annotator.stopped;
    }

    static Hashtable getServiceCache(ServiceAnnotator annotator) {
	// Returns the field itself, so callers share the table that submitService fills.
	return annotator.serviceCache;
    }

}
