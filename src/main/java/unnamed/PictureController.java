package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Provides a cache mechanism that updates lazily.
*
*/
public class PictureController implements ItemFactory,
        Callback, ServiceListener {
    /**
     * Flag for telling whether the controller is in the
     * disposed state.
     */
    private boolean disposed = false;
    
    /**
     * Flag that is set when the controller is stopped.
     */
    private boolean paused = false;

    /**
     * A map of all existing pics, keyed by name.
     */
    private Hashtable entries;
    
    /**
     * The currently active jobs.
     */
    private Vector activeJobs;
    
    /**
     * The resource provider.
     */
    private ResourceProvider pictureSource;
    
    /**
     * The serializer used to create and serialize picture instances.
     */
    private Serializer pictureLoader;
    
    /**
     * A settings object.
     */
    private ValueProvider settings;
    
    /**
     * The work queue.
     */
    private TaskQueue workQueue = new TaskQueue();

    /**
     * The picture shown while a picture loads.
     */
    private Object loadingPicture;
    
    /**
     * The picture shown when a picture cannot be loaded.
     */
    private Object failedPicture;
    
    /**
     * The picture shown while a map loads.
     */
    private Object mapLoadingPicture;
    
    /**
     * The picture shown while a service picture loads, or when it cannot be loaded.
     */
    private Object serviceLoadingPicture;
    
    /**
     * The record store to store pictures in.
     */
    private RecordStore2 storage;
    
    /**
     * Corresponding log
     */
    private PushPluginController log;
    
    /**
     * Creates a new instance.
     */
    public PictureController(PushPluginController log) {
        this.log = log;
        this.entries = new Hashtable();
	activeJobs = new Vector();
    }
    
    private boolean indexDirty = true;

    /**
     * Gets a property by name.
     * This method will trigger loading of the given picture
     * if is does not exist in the controller yet and hands back
     * an empty placeholder property.
     * @param name The picture's name.
     * @return The picture or an empty placeholder.
     */
    public ObservableValue getIcon(String name) {
        Property obj = null;
        if (!entries.containsKey(name)) {
            // An unknown name gets a placeholder with state 0 and status 2, and a load task is
            // queued immediately.
            obj = this.getOrCreate(name, (byte) 0, (byte) 2, true);
        } else {
            obj = (Property) entries.get(name);
            // Status 1 queues another load on every call without changing status. Status 3 moves
            // to 2 and then queues the load.
            if (obj.getStatus() == 1) {
                workQueue.execute(new PictureLoadTask(this, obj));
            } else if (obj.getStatus() == 3) {
                obj.setStatus((byte) 2);
                workQueue.execute(new PictureLoadTask(this, obj));
            }
            // Any lookup of an existing entry clears its pending flag.
            if (obj.getPending()) {
                obj.setPending(false);
            }
        }
        return obj;
    }
    
    /**
     * Creates a new map job for the given item.
     * @param recipient The item the map is created for.
     * @param width The width of the new map.
     * @param height The height of the new map.
     * @param listener The listener to inform, if any.
     * @return The new map.
     */
    public MapImage createImage(Item recipient, int width, int height,
            ValueObserver listener) {
        AbstractEntry recipientProxy = recipient.getRecipient();
        Vector3 position = null;
        // A position is passed only for kind-7 recipients or kind-3 groups with action type 7;
        // otherwise the map gets null.
        if (recipientProxy.getKind() == 7
                || (recipientProxy.getKind() == 3
                && ((ActionGroup) recipientProxy).hasActionType((byte) 7))) {
            position = recipient.getLocation();
        }
        EventMapImage map = new EventMapImage(position, mapLoadingPicture, width, height);
        if (listener != null) {
            map.addObserver(listener);
        }
	activeJobs.setSize(3);
        workQueue.execute(new AddTask(this, map));
        return map;
    }
    
    /**
     * Gets an existing picture or creates an empty placeholder.
     * @param name The picture's name.
     * @param state The state to set the property into.
     * @param status The status to set the property into.
     * @param pending Whether to enqueue loading of a new property.
     * @return The property (empty or not).
     */
    private Property getOrCreate(String name, byte state, byte status, boolean pending) {
        // Checking and inserting under the entries lock means concurrent callers for one name
        // share a single Property and a single load task.
        synchronized (entries) {
            if (entries.containsKey(name)) {
                return (Property) entries.get(name);
            }
            // State 2 starts with serviceLoadingPicture as its value; every other state starts with
            // loadingPicture.
            Property obj = new Property(name, state == 2 ? serviceLoadingPicture : loadingPicture);
            obj.setState(state);
            obj.setStatus(status);
            entries.put(name, obj);
            if (pending) {
                workQueue.execute(new PictureLoadTask(this, obj));
            }
            return obj;
        }
        
    }

    /**
     * Performs element-dependent initialization.
     * @param loader The loader to create and serialize picture instances.
     * @param provider The resource provider.
     * @param settings The local settings. 
     * @param storage The place to store values in.
     */
    public void init(Serializer loader, ResourceProvider provider,
            ValueProvider settings, RecordStore2 storage) {
        new Thread(workQueue).start();
        this.pictureLoader = loader;
        // Placeholders already set survive a repeated init. Non-null settings values then replace the
        // loader-made ones.
        if (loadingPicture == null) {
            loadingPicture = loader.newInstance();
        }
        if (serviceLoadingPicture == null) {
            serviceLoadingPicture = loader.newInstance();
        }
        if (mapLoadingPicture == null) {
            mapLoadingPicture = loader.newInstance();
        }
        if (failedPicture == null) {
            failedPicture = loader.newInstance();
        }
        this.pictureSource = provider;
        this.settings = settings;
        if (this.settings != null) {
            if (this.settings.getPrimary() != null) {
                loadingPicture = this.settings.getPrimary();
            }
            if (this.settings.getSecondary() != null) {
                failedPicture = this.settings.getSecondary();
            }
            if (this.settings.getTertiary() != null) {
                mapLoadingPicture = this.settings.getTertiary();
            }
            if (this.settings.getQuaternary() != null) {
                serviceLoadingPicture = this.settings.getQuaternary();
            }
        }
        this.storage = storage;
        this.loadIndex();
        // The index is loaded synchronously here, and an IndexLoader is queued again 45000 ms (45
        // s) later.
        workQueue.enqueuePeriodic(new IndexLoader(this), 45000);
    }
    
    /**
     * Loads the pictureslist from the RMS and adds the properties to the map.
     */
    private void loadIndex() {
        if (storage == null) {
            return;
        }
        byte[] data = storage.get("com.valtevo.me.client_modules.shared.PictureController.PictureList");
        // Two bytes or fewer count as no index. Each entry needs at least one byte, so a count
        // above data.length cannot be valid and is rejected.
        if (data == null || data.length <= 2) {
            return;
        }
        ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
        DataInputStream in = new DataInputStream(byteIn);
        byte[] keys = new byte[0];
        String[] values = new String[0];
        try {
            int count = DataIo.readInt(in);
            if (count < 0 || count > data.length) {
                throw new IOException("Invalid picture count: " + count);
            }
            values = new String[count];
            keys = new byte[values.length];
            for (int i = 0; i < values.length; i++) {
                keys[i] = DataIo.readByte(in);
                values[i] = DataIo.readString(in);
            }
            in.close();
        } catch (IOException iox) {
            log.log((byte) 2,
                    "[PictureController] reading picList failed with IOException: " 
                    + iox.getMessage());
            iox.printStackTrace();
            return;
        }
        for (int i = 0; i < values.length; i++) {
            byte state = keys[i];
            String name = values[i];
            synchronized (entries) {
                Property obj = (Property) entries.get(name);
                // Names known only from the index get status 1 and are loaded on the next
                // getPicture. State 2 also receives serviceLoadingPicture as a placeholder value.
                if (obj == null) {
                    obj = new Property(name, loadingPicture);
                    entries.put(name, obj);
                    obj.setState(state);
                    if (state == 2) {
                        obj.setValue(serviceLoadingPicture);
                    }
                    obj.setStatus((byte) 1);
                } else {
                    // An existing entry with status 4 or 5 has its stored record deleted and is
                    // skipped. Any other existing entry takes the stored state, and status 0 if it
                    // holds its picture, else status 1, so the next getPicture loads it.
                    if (obj.getStatus() == 4
                            || obj.getStatus() == 5) {
                        storage.put(name, null);
                        continue;
                    } else {
                        obj.setState(state);
                        obj.setStatus(obj.isReady() ? (byte) 0 : (byte) 1);
                    }
                }
            }
        }
    }
    
    /**
     * Disposes this controller.
     */
    public void stop() {
        // A disposed controller does nothing. Otherwise the index is saved before the work queue
        // stops.
        if (disposed) {
            return;
        }
        this.setPaused(true);
        this.saveIndex();
        workQueue.stop();
    }
    
    /**
     * Sets the paused state.
     * @param value <code>true</code> if the PictureController should
     * pause updating pics, <code>false</code> otherwise.
     */
    protected void setPaused(boolean value) {
        paused = value;
    }

    /**
     * Saves the current values map to an index in the properties rms.
     */
    private synchronized void saveIndex() {
        if (disposed || storage == null) {
            return;
        }
        if (!indexDirty) {
            return;
        }
        synchronized (entries) {
            Enumeration items = entries.elements();
            Vector storePending = new Vector();
            Vector storePendingUrls = new Vector();
            Vector restOfValues = new Vector();
            while (items.hasMoreElements()) {
                Property obj = (Property) items.nextElement();
                // Status 7 deletes the stored record and stays out of the index. Status 4 is
                // stored if its state is 2 or 3. Status 0 and 1 are indexed without writing data.
                // All other statuses are left out.
                if (obj.getStatus() == 7) {
                    storage.put(obj.getName(), null);
                } else if (obj.getStatus() == 4) {
                    if (obj.getState() == 2) {
                        storePendingUrls.addElement(obj);
                    } else if (obj.getState() == 3) {
                        storePending.addElement(obj);
                    }
                } else if (obj.getStatus() == 0
                        || obj.getStatus() == 1) {
                    restOfValues.addElement(obj);
                }
            }
            Vector storedUrls = new Vector();
            for (int i = 0; i < storePendingUrls.size(); i++) {
                Property obj = (Property) storePendingUrls.elementAt(i);
                // Entries not yet ready, or still holding a placeholder, are not written.
                if (!obj.isReady() || obj.getCurrent() == loadingPicture || obj.getCurrent() == serviceLoadingPicture) {
                    continue;
                }
                byte[] serial = obj.getData();
                if (serial == null) {
                    serial = pictureLoader.serialize(obj.getCurrent());
                }
                // An entry counts as stored only if the write succeeded and the data exceeds 250
                // bytes; its cached bytes are then dropped. Smaller data is still written but left
                // out of the index.
                if (storage.put(obj.getName(), serial) && serial != null && serial.length > 250) {
                    storedUrls.addElement(obj);
                    obj.setData(null);
                } else {
                    log.log((byte) 1,
                            "[PictureController] storing of pic " + obj.getName() + " failed!");
                }
            }
            // Same rule as above for state 3, except that failures are not logged.
            for (int i = 0; i < storePending.size(); i++) {
                Property obj = (Property) storePending.elementAt(i);
                if (!obj.isReady() || obj.getCurrent() == loadingPicture 
                        || obj.getCurrent() == serviceLoadingPicture) {
                    continue;
                }
                byte[] serial = obj.getData();
                if (serial == null) {
                    serial = pictureLoader.serialize(obj.getCurrent());
                }
                if (storage.put(obj.getName(), serial) 
                        && serial != null && serial.length > 250) {
                    obj.setData(null);
                    storedUrls.addElement(obj);
                }
            }

            try {
                ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
                DataOutputStream out = new DataOutputStream(byteOut);
                // The format is the entry count, then a state byte and a name string per entry,
                // which is exactly what loadIndex reads back. The count equals the two loops
                // below.
                DataIo.writeInt(out, storedUrls.size() + restOfValues.size());
                for (int i = 0; i < storedUrls.size(); i++) {
                    Property obj = (Property) storedUrls.elementAt(i);
                    // Newly stored entries return to status 0.
                    obj.setStatus((byte) 0);
                    DataIo.writeByte(out, obj.getState());
                    DataIo.writeString(out, obj.getName());
                }
                for (int i = 0; i < restOfValues.size(); i++) {
                    Property obj = (Property) restOfValues.elementAt(i);
                    DataIo.writeByte(out, obj.getState());
                    DataIo.writeString(out, obj.getName());
                }
                out.flush();
                byte[] serial = byteOut.toByteArray();
                storage.put("com.valtevo.me.client_modules.shared.PictureController.PictureList", serial);
                log.log((byte) 0,
                        "[PictureController] " + storedUrls.size()
                        + " pictures and index with " + (storedUrls.size() + restOfValues.size()) 
                        + " entries successfully stored!");

            } catch (IOException iox) {
                log.log((byte) 1,
                        "[PictureController] writing of picturelist failed!");
            }

        }
        indexDirty = false;
    }
    
    /** {@inheritDoc} . */
    public void handleEventRemoved(Item recipient, Descriptor descriptor) {
        if (!recipient.getMedia().hasBlockType((byte) 3)) {
            return;
        }
        AbstractMessage[] blocks = recipient.getMedia().getBlocks();
        // Parts are scanned from last to first. An unknown picture name returns at once, so
        // earlier parts are not processed.
        for (int i = blocks.length - 1; i >= 0; i--) {
            AbstractMessage block = blocks[i];
            if (block.getType() != 3) {
                continue;
            }
            synchronized (entries) {
                Property entry = (Property) entries.get(((NamedPairMessage) block).getSecond());
                if (entry != null) {
                    // Each removal lowers the version and queues an expire task every 1500 ms and
                    // a remove task every 10 minutes.
                    entry.setVersion(entry.getVersion() - 1);
                    workQueue.enqueueOnce(new ExpireTask(this, entry), 1500);
                    workQueue.enqueueOnce(new RemoveTask(this, entry), 10 * 60 * 1000);
                } else {
                    return;
                }
            }
        }
    }
    
    /** {@inheritDoc} . */
    public void handleNewEvent(Item recipient, Descriptor descriptor) {
        AbstractMessage[] blocks = recipient.getMedia().getBlocks();
        for (int i = blocks.length - 1; i >= 0; i--) {
            AbstractMessage block = blocks[i];
            if (block.getType() != 3) {
                continue;
            }
            synchronized (entries) {
                String picName = ((NamedPairMessage) block).getSecond();
                Property entry = (Property) entries.get(picName);
                if (entry == null) {
                    // An unknown picture gets a state-3, status-3 placeholder without loading.
                    // getPicture later moves it to status 2 and queues the load.
                    this.getOrCreate(picName, (byte) 3, (byte) 3, false);
                    continue;
                }

                if (entry.getState() == 0) {
                    entry.setState((byte) 3);
                }
                entry.setVersion(entry.getVersion() + 1);
            }
            // Only the last kind-3 part that already has an entry is handled; the method returns
            // after it.
            return;
        }
    }

    /** {@inheritDoc} . */
    public void handleEventChanged(Item recipient, Descriptor descriptor) {
    }

    /** {@inheritDoc} . */
    public void handleNewService(Descriptor service) { 
        synchronized (entries) {
            Property entry = (Property) entries.get(service.getName());
            if (entry != null) {
                // An entry that was not already state 2 and is not ready gets serviceLoadingPicture as a
                // placeholder before its state becomes 2.
                if (entry.getState() != 2 && !entry.isReady()) {
                        entry.setValue(serviceLoadingPicture);
                }
                entry.setState((byte) 2);
                entry.setPending(false);
                
                entry.setVersion(entry.getVersion() + 1);
            } else {
                this.getOrCreate(service.getName(), (byte) 2, (byte) 2, true);
            }
        }
    }

    /** {@inheritDoc} . */
    public void handleServiceChanged(Descriptor service) {
    }

    /** {@inheritDoc} . */
    public void handleServiceDeleted(Descriptor service) {
        Property entry = (Property) entries.get(service.getName());
        if (entry == null) {
            return;
        }
        // Same expire (1500 ms) and remove (10 min) scheduling as for removed events.
        workQueue.enqueueOnce(new ExpireTask(this, entry), 1500);
        workQueue.enqueueOnce(new RemoveTask(this, entry), 10 * 60 * 1000);
    }

    /** {@inheritDoc} . */
    public void handleBulkEventChange(Descriptor descriptor, Item[] remove,
            Item[] add) {
        for (int i = 0; i < remove.length; i++) {
            this.handleEventRemoved(remove[i], descriptor);
        }
        for (int i = 0; i < add.length; i++) {
            this.handleNewEvent(add[i], descriptor);
        }
    }



    /**
     * Resets the controller's internal state.
     * This saves the index, clears the listeners of all properties,
     * resets their version to zero, and drops the values
     * of properties in the default status.
     */
    public void reset() {
        // The index is saved before versions and listeners are wiped.
        this.saveIndex();
        synchronized (entries) {
            Enumeration pictures = entries.elements();
            while (pictures.hasMoreElements()) {
                Property obj = (Property) pictures.nextElement();
                obj.setVersion(0);
                obj.clearListeners();
                // Status-0 entries lose their value and data and go to status 1, so the next
                // getPicture loads them again.
                if (obj.getStatus() == 0) {
                    obj.setValue(null);
                    obj.setData(null);
                    obj.setEnabled(false);
                    obj.setStatus((byte) 1);
                }
                if (obj.getStatus() == 5) {
                    obj.reset();
                }
            }
        }
	//reset jobs
	synchronized(activeJobs) {
	    Enumeration jobs = activeJobs.elements();
	    while (jobs.hasMoreElements()) {
		EventMapImage job = (EventMapImage) jobs.nextElement();
		// empty slots are skipped
		if (job != null) {
		    job.reset();
		}
	    }
	}
    }
    

    /** Keeps the three newest maps, which reset reloads. */
    static void addJob(PictureController pc, EventMapImage job) {
        synchronized (pc.activeJobs) {
            pc.activeJobs.insertElementAt(job, 0);
            pc.activeJobs.setSize(3);
        }
    }

    static void loadIndex(PictureController pc) { pc.loadIndex(); }
    static Hashtable getEntries(PictureController pc) { return pc.entries; }
    static ValueProvider getSettings(PictureController pc) { return pc.settings; }
    static boolean isDisposed(PictureController pc) { return pc.disposed; }
    static boolean isPaused(PictureController pc) { return pc.paused; }
    static ResourceProvider getPictureSource(PictureController pc) { return pc.pictureSource; }
    static Serializer getPictureLoader(PictureController pc) { return pc.pictureLoader; }
    static void setIndexDirty(PictureController pc, boolean dirty) { pc.indexDirty = dirty; }
    static RecordStore2 getStorage(PictureController pc) { return pc.storage; }
    static PushPluginController getLog(PictureController pc) { return pc.log; }
    static Object getServiceLoadingPicture(PictureController pc) { return pc.serviceLoadingPicture; }
    static Object getFailedPicture(PictureController pc) { return pc.failedPicture; }
    static TaskQueue getWorkQueue(PictureController pc) { return pc.workQueue; }
}
