/*
 * Keeps one node of a tree of services, each owning a vector of NearbyItem records and a table of
 * child services, and using a PushPluginController for lookups, monitoring, status counts and
 * logging. Records come in through addRecord, removeRecordById and updateFromDescriptors, which
 * merges a full list of IndexedEntry descriptors at once. Each change sets lazy flags (dirty,
 * recordsDirty, sortNeeded, childrenDirty), so isEnabled, getAttributes, resort and getChildren
 * rebuild their cached results only when read. Change events go to this node's Callback listeners
 * and then up the parent chain, while SortingListeners hear when a resort reorders the records.
 */
package unnamed;

import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class Service implements Descriptor {
    /**
     * Starting priority of every new Service; updateFromDescriptors passes a service's priority to
     * setEventCount for blocked new records.
     */
    private static int defaultPriority = 20160;
    /**
     * Orders children in getChildren; like the other two static keys it is created once, by the
     * first constructor.
     */
    protected static ByteComparator idSortKey;
    protected static ByteComparator distanceSortKey;
    protected static ByteComparator fallbackSortKey;
    /**
     * Callback objects told of record additions, changes, removals and bulk changes, both in this
     * service and in its descendants.
     */
    protected Vector listeners;
    /**
     * SortingListener objects told when a resort reports a change in record order.
     */
    protected Vector sortingListeners;
    protected long id;
    protected String name = "";
    protected byte type;
    /**
     * Codes that setSortOrder turned into sortKeys; the default single -1 matches the
     * distance-only sortKeys set by the constructor.
     */
    protected byte[] sortOrder = { -1 };
    /**
     * True when sortKeys include the distance key, which makes resort also run whenever the
     * manager's fix count has moved.
     */
    protected boolean useDefaultSort = true;
    protected String url = "http://portal.example";
    protected int weight;
    protected String title = "";
    protected String subtitle = "";
    protected String label;
    protected int priority;
    protected boolean autoSuspend;
    protected TypedValue[] scopes;
    /**
     * Index into scopes of the current scope; setScopeIndex accepts only in-range values.
     */
    protected int scopeIndex;
    /**
     * Position among siblings, read back through getCode and renumbered by addChild, removeChild
     * and reorderChildren.
     */
    protected short sortIndex;
    private long feedId;
    /**
     * Alert level, clamped to 0..4 by setLevel; the constructor starts it at 1.
     */
    protected byte level;
    /**
     * Long.MIN_VALUE means no parent; getParent2 resolves any other value through the manager and
     * caches the result in parent.
     */
    protected long parentId;
    protected Service parent;
    /**
     * Extra record placed first by type 2 services, counted by getEventCount and matched by
     * findRecord.
     */
    private NearbyItem localRecord;
    private String configUrl;
    private String userToken;
    private boolean scopeLabeling;
    private boolean removable;
    /**
     * Result returned by isEnabled, recomputed by refreshStatus while dirty is set, or written
     * directly by markChecked.
     */
    protected boolean needsUpdate;
    protected boolean dirty;
    /**
     * Time of the last markChecked(true); records or children modified after it make isEnabled
     * true.
     */
    protected long lastChecked;
    protected long lastModified;
    /**
     * Manager fix count seen at the last resort; a mismatch tells resort that a distance order may
     * be stale.
     */
    protected int sortedGeneration;
    protected boolean sortNeeded;
    /**
     * Child services keyed by their node id as a Long; adding a child with an existing id replaces
     * the old entry.
     */
    private Hashtable children;
    private boolean childrenDirty;
    /**
     * Children sorted by idSortKey, rebuilt by getChildren while childrenDirty is set.
     */
    private Service[] childArray;
    protected Vector records;
    /**
     * Counts records whose isActive() is false; addRecord and removeRecordById adjust it, and each
     * non-aggregate getAttributes rebuild recounts it.
     */
    protected int activeCount;
    protected ByteComparator[] sortKeys;
    private boolean recordsDirty;
    /**
     * Array handed out by getAttributes, rebuilt only while recordsDirty is set.
     */
    private NearbyItem[] recordCache;
    private PushPluginController manager;
    
    protected PushPluginController getManager() {
        return manager;
    }
    
    /**
     * Restates the field defaults, starts with no parent and a single scope of type 4, and marks
     * every lazy cache dirty so the first reads build them.
     */
    public Service(final long id, final PushPluginController manager) {
        this.level = 1;
        this.name = "";
        this.sortOrder = new byte[] { -1 };
        this.useDefaultSort = true;
        this.url = "http://portal.example";
        this.title = "";
        this.subtitle = "";
        this.priority = Service.defaultPriority;
        this.autoSuspend = true;
        this.configUrl = null;
        this.scopeLabeling = false;
        this.removable = true;
        this.needsUpdate = false;
        this.dirty = true;
        this.sortedGeneration = Integer.MIN_VALUE;
        this.sortNeeded = true;
        this.childrenDirty = true;
        this.manager = manager;
        this.id = id;
        this.records = new Vector();
        this.recordsDirty = true;
        this.activeCount = 0;
        this.children = new Hashtable();
        this.listeners = new Vector();
        this.sortingListeners = new Vector();
        this.parentId = Long.MIN_VALUE;
        this.scopes = new TypedValue[] { new TypedValue((byte)4, "") };
        // The shared distance and id comparators are created once, bound to the first Service
        // constructed, and reused by every later instance. The fallback key puts newer events
        // first.
        if (Service.distanceSortKey == null) {
            Service.distanceSortKey = new DistanceComparator(this);
            Service.idSortKey = new PriorityComparator(this);
            Service.fallbackSortKey = new ByteComparator() {
                public byte compare(Object o1, Object o2) {
                    // Only the sign of the difference is kept, so large time gaps cannot overflow
                    // the byte; e.g. o2 at 5000 ms and o1 at 2000 ms give 1.
                    long d = ((Item) o2).getDate().getTime() - ((Item) o1).getDate().getTime();
                    return (byte) (d > 0 ? 1 : (d < 0 ? -1 : 0));
                }
            };
        }
        // Records sort by distance alone until setSortOrder installs other keys.
        this.sortKeys = new ByteComparator[] { Service.distanceSortKey };
    }
    
    public byte getCategory() {
        return this.type;
    }
    
    public long getNodeId() {
        return this.id;
    }
    
    public byte getAlertLevel() {
        return this.level;
    }
    
    public String getUrl() {
        return this.url;
    }
    
    /**
     * Returns the cached record array, rebuilding it while recordsDirty is set; the same array
     * instance is shared between calls, so writing into it changes what later callers see.
     */
    public Item[] getAttributes() {
        if (this.type == 3) {
            // Type 3 gathers the records of all descendant services
            if (this.recordsDirty) {
                // Pinned items of the descendants are skipped.
                final Vector found = new Vector();
                final Vector descendants = this.collectDescendants();
                for (int i = 0; i < descendants.size(); ++i) {
                    final Item[] items = ((Service)descendants.elementAt(i)).getAttributes();
                    for (int j = 0; j < items.length; ++j) {
                        if (!items[j].isPinned()) {
                            found.addElement(items[j]);
                        }
                    }
                }
                this.recordCache = new NearbyItem[found.size()];
                for (int i = 0; i < this.recordCache.length; ++i) {
                    this.recordCache[i] = (NearbyItem)found.elementAt(i);
                }
            }
        }
        else if (this.recordsDirty) {
            // The lock keeps addRecord, removeRecordById and the merge from changing records while
            // the copy is taken.
            synchronized (this.records) {
                int inactive = 0;
                // Type 2 reserves slot 0 for localRecord and creates an EventIdStub on first use,
                // so the array is one longer than records; e.g. 3 records give 4 slots.
                if (this.type == 2) {
                    (this.recordCache = new NearbyItem[this.records.size() + 1])[0] = this.localRecord;
                    if (this.localRecord == null) {
                        this.localRecord = new EventIdStub(this, this.manager);
                        this.recordCache[0] = this.localRecord;
                    }
                    for (int j = 1; j < this.recordCache.length; ++j) {
                        this.recordCache[j] = (NearbyItem)this.records.elementAt(j - 1);
                        if (!this.recordCache[j].isActive()) {
                            ++inactive;
                        }
                    }
                }
                else {
                    this.recordCache = new NearbyItem[this.records.size()];
                    for (int j = 0; j < this.recordCache.length; ++j) {
                        this.recordCache[j] = (NearbyItem)this.records.elementAt(j);
                        if (!this.recordCache[j].isActive()) {
                            ++inactive;
                        }
                    }
                }
                // Receives the number of inactive records, matching how addRecord increments it.
                this.activeCount = inactive;
                this.recordsDirty = false;
            }
        }
        return this.recordCache;
    }
    
    /**
     * A leaf counts its records, plus the local record for type 2; a node with children sums their
     * counts and ignores its own records, e.g. children with 3 and 2 give 5.
     */
    public int getEventCount() {
        if (this.children.size() <= 0) {
            return (this.type == 2) ? (this.records.size() + 1) : this.records.size();
        }
        int total = 0;
        final Descriptor[] kids = this.getChildren();
        for (int j = 0; j < kids.length; ++j) {
            total += kids[j].getEventCount();
        }
        return total;
    }
    
    public String getName() {
        return this.title;
    }
    
    public void setTitle(final String title) {
        this.title = title;
    }
    
    public void setSubtitle(final String subtitle) {
        this.subtitle = subtitle;
    }
    
    /**
     * Checks localRecord first, and only for type 2, then scans records in order and returns the
     * first whose event id equals s, or null.
     */
    public Item findRecord(final String s) {
        if (this.type == 2 && this.localRecord != null && s.equals(this.localRecord.getEventId())) {
            return this.localRecord;
        }
        for (int i = 0; i < this.records.size(); ++i) {
            if (((NearbyItem)this.records.elementAt(i)).getEventId().equals(s)) {
                return (NearbyItem)this.records.elementAt(i);
            }
        }
        return null;
    }
    
    /**
     * Returns whether anything is newer than lastChecked, recomputing only while dirty is set;
     * record additions, changes and removals set dirty on this service and on its ancestors.
     */
    public boolean isEnabled() {
        if (this.dirty) {
            this.refreshStatus();
        }
        return this.needsUpdate;
    }
    
    private void refreshStatus() {
        this.dirty = false;
        // An aggregate (type 3) needs an update when any enabled child was modified after this
        // service's own lastChecked.
        if (this.getCategory() == 3) {
            final Descriptor[] kids = this.getChildren();
            // With no children getChildren returns null rather than an empty array.
            if (kids == null) {
                this.needsUpdate = false;
                return;
            }
            for (int i = 0; i < kids.length; ++i) {
                if (kids[i].isEnabled() && ((Service)kids[i]).lastModified > this.lastChecked) {
                    this.needsUpdate = true;
                    return;
                }
            }
            this.needsUpdate = false;
        }
        else {
            // Takes the newest date among inactive records, starting from the stored lastModified;
            // e.g. lastChecked 1000, lastModified 900 and an inactive record dated 1200 give
            // lastModified 1200 and needsUpdate true.
            final Item[] items = this.getAttributes();
            long lastModified = this.lastModified;
            // With no records the candidate drops to 0, so needsUpdate ends false for any
            // lastChecked of zero or more, and the stored lastModified is left as it was.
            if (items.length <= 0) {
                lastModified = 0L;
            }
            else {
                for (int i = 0; i < items.length; ++i) {
                    final long time = items[i].getDate().getTime();
                    if (!items[i].isActive() && time > lastModified) {
                        lastModified = time;
                    }
                }
            }
            if (lastModified > this.lastChecked) {
                this.lastModified = lastModified;
                this.needsUpdate = true;
            }
            else {
                this.needsUpdate = false;
            }
        }
    }
    
    /**
     * Appends without notifying anyone; addRecordWithEvent and addAndSelect add the listener call.
     */
    public void addRecord(final NearbyItem item) {
        this.dirty = true;
        synchronized (this.records) {
            this.records.addElement(item);
            this.recordsDirty = true;
        }
        this.sortNeeded = true;
        if (!item.isActive()) {
            ++this.activeCount;
        }
        // Every ancestor is marked dirty so that its isEnabled is recomputed with the new record.
        for (Service ancestor = this.getParent2(); ancestor != null; ancestor = ancestor.getParent2()) {
            ancestor.dirty = true;
        }
    }
    
    public void addRecordWithEvent(final NearbyItem item) {
        this.addRecord(item);
        this.fireRecordAdded(item);
    }
    
    /**
     * Flagged and ready are set before adding, so listeners already see the record in that state.
     */
    public void addAndSelect(final NearbyItem item) {
        item.setFlagged(true);
        item.setReady(true);
        this.addRecord(item);
        this.fireRecordAdded(item);
    }
    
    /**
     * Merges a full descriptor list into records: matching entries update existing records,
     * unmatched entries become new records, and records missing from the list are dropped unless
     * isEnabled keeps them as loaded. Listeners get per-record change events, one bulk event with
     * the removed and added arrays, and then a resort.
     */
    protected void updateFromDescriptors(final IndexedEntry[] entries) {
        NearbyItem[] current;
        // Works on a snapshot, so the matching loops run without holding the records lock.
        synchronized (this.records) {
            current = new NearbyItem[this.records.size()];
            for (int i = 0; i < current.length; ++i) {
                current[i] = (NearbyItem)this.records.elementAt(i);
            }
        }
        this.dirty = true;
        this.sortNeeded = true;
        this.recordsDirty = true;
        final Vector added = new Vector();
        final long currentTimeMillis = System.currentTimeMillis();
        // Entries are matched to records by comparing each record's event id with the entry label.
        for (int i = 0; i < entries.length; ++i) {
            final IndexedEntry entry = entries[i];
            final String key = entry.getLabel();
            boolean found = false;
            for (int k = 0; k < current.length; ++k) {
                final NearbyItem item = current[k];
                if (item.getEventId().equals(key)) {
                    found = true;
                    final boolean changed = item.getVersion() != entry.getVersion();
                    final boolean wasLoaded = item.getLoaded();
                    boolean replaced = false;
                    final int oldGeneration = item.getSourceHash();
                    // A version change copies the new descriptor's data into the existing object,
                    // so holders of that object see the new data, and drops it from the manager's
                    // monitored set.
                    if (changed) {
                        item.copyFrom(new NearbyItem(entries[i], this.id, this.manager));
                        item.setLastSeen(new Date(currentTimeMillis));
                        final boolean allowed = !this.manager.isEventBlocked(item);
                        item.setLoaded(false);
                        this.manager.removeEventFromMonitored(item);
                        // Blocked records are updated silently; any other is marked not ready and
                        // reported as changed.
                        if (allowed) {
                            item.setReady(false);
                            this.fireRecordChanged(item);
                            replaced = true;
                        }
                        this.resortAndNotify();
                    }
                    // A record that was loaded is cleared and reported, unless the version branch
                    // has already reported it.
                    if (wasLoaded && !replaced) {
                        item.setLoaded(false);
                        this.fireRecordChanged(item);
                    }
                    // A changed source hash is reported even when the version is the same.
                    if (!replaced && oldGeneration != item.getSourceHash()) {
                        this.fireRecordChanged(item);
                    }
                    break;
                }
            }
            if (!found) {
                added.addElement(new NearbyItem(entries[i], this.id, this.manager));
            }
        }
        final Vector removed = new Vector();
        // This pass matches on getLabel instead of getEventId and clears loaded on each record
        // still listed.
        for (int i = 0; i < current.length; ++i) {
            final NearbyItem item = current[i];
            boolean found = false;
            for (int k = 0; k < entries.length; ++k) {
                if (item.getLabel().equals(entries[k].getLabel())) {
                    found = true;
                    item.setLoaded(false);
                    break;
                }
            }
            if (!found) {
                removed.addElement(item);
            }
        }
        int statusDelta = 0;
        // Removals and additions run under one lock, so a concurrent getAttributes rebuild sees
        // either none or all of them.
        synchronized (this.records) {
            for (int j = 0; j < removed.size(); ++j) {
                final NearbyItem item = (NearbyItem)removed.elementAt(j);
                // A record whose isEnabled is true is kept: it is marked loaded, monitored if its
                // type is 1, reported only if it was not already loaded, and dropped from the
                // removal list, with j stepped back because the next element has shifted into slot
                // j.
                if (item.isEnabled()) {
                    final boolean wasLoaded = item.getLoaded();
                    item.setLoaded(true);
                    if (item.getType() == 1) {
                        this.manager.addEventToMonitored(item);
                    }
                    if (!wasLoaded) {
                        this.fireRecordChanged(item);
                    }
                    removed.removeElement(item);
                    --j;
                }
                else {
                    // statusDelta is the net change in inactive records sent to adjustStatus; e.g.
                    // dropping two inactive records and adding one gives -1.
                    if (!item.isActive()) {
                        --statusDelta;
                    }
                    this.records.removeElement(removed.elementAt(j));
                    if (item.getType() == 1) {
                        this.manager.removeEventFromMonitored(item);
                    }
                }
            }
            for (int j = 0; j < added.size(); ++j) {
                final NearbyItem item = (NearbyItem)added.elementAt(j);
                item.setFlagged(false);
                // New records start unflagged; blocked ones become ready and get this service's
                // priority as their count, others are not ready.
                if (this.manager.isEventBlocked(item)) {
                    item.setReady(true);
                    this.manager.setEventCount(item, this.priority);
                }
                else {
                    item.setReady(false);
                }
                // A positive timestamp stored by the manager replaces the record's lastSeen date.
                final long eventTime = this.manager.getEventTimestamp(item);
                if (eventTime > 0L) {
                    item.setLastSeen(new Date(eventTime));
                }
                this.records.addElement(item);
                if (!item.isActive()) {
                    ++statusDelta;
                }
            }
        }
        // activeCount is not touched here; for non-aggregate types the next getAttributes rebuild
        // recounts it, since recordsDirty is set.
        this.manager.adjustStatus(statusDelta);
        if (removed.size() > 0 || added.size() > 0) {
            this.recordsDirty = true;
        }
        final Item[] removedItems = new Item[removed.size()];
        for (int j = 0; j < removedItems.length; ++j) {
            removedItems[j] = (Item)removed.elementAt(j);
        }
        final Item[] addedItems = new Item[added.size()];
        for (int j = 0; j < addedItems.length; ++j) {
            addedItems[j] = (Item)added.elementAt(j);
            // Every added record is also handed to the manager for a later notification.
            this.manager.scheduleEventNotify((NearbyItem)addedItems[j]);
        }
        this.fireBulkChange(removedItems, addedItems);
        this.resortAndNotify();
    }
    
    /**
     * A null item is ignored; otherwise removal goes by event id.
     */
    protected void removeRecord(final NearbyItem item) {
        if (item == null) {
            return;
        }
        this.removeRecordById(item.getEventId());
    }
    
    /**
     * Acts on the first record whose event id is s: one whose isEnabled is true stays as loaded
     * and is reported changed, any other is removed, unmonitored if its type is 1, and reported
     * removed. With no match only dirty is set.
     */
    protected void removeRecordById(final String s) {
        NearbyItem found = null;
        synchronized (this.records) {
            this.dirty = true;
            for (int i = 0; i < this.records.size(); ++i) {
                final NearbyItem other = (NearbyItem)this.records.elementAt(i);
                if (other.getEventId().equals(s)) {
                    if (other.isEnabled()) {
                        other.setLoaded(true);
                        if (other.getType() == 1) {
                            this.manager.addEventToMonitored(other);
                        }
                        this.fireRecordChanged(other);
                    }
                    else {
                        this.records.removeElementAt(i);
                        if (other.getType() == 1) {
                            this.manager.removeEventFromMonitored(other);
                        }
                        found = other;
                        if (!other.isActive()) {
                            --this.activeCount;
                        }
                        this.sortNeeded = true;
                        this.recordsDirty = true;
                    }
                    break;
                }
            }
        }
        // The status change and the removal event come after the lock is released, while the
        // changed event for a kept record fires inside it.
        if (found != null) {
            if (!found.isActive()) {
                this.manager.adjustStatus(-1);
            }
            this.fireRecordRemoved(found);
        }
    }
    
    /**
     * Null or empty input falls back to distance order, and no sort runs here; e.g. {-2, 3} gives
     * the fallback key, then a FloatFieldComparator on 3, and leaves useDefaultSort false, while
     * any -1 sets it.
     */
    public void setSortOrder(byte[] sortOrder) {
        if (sortOrder == null || sortOrder.length < 1) {
            sortOrder = new byte[] { -1 };
        }
        this.sortOrder = sortOrder;
        this.useDefaultSort = false;
        this.sortKeys = new ByteComparator[sortOrder.length];
        // -2 selects the fallback key, -1 the distance key, any other value a field comparator
        for (int i = 0; i < sortOrder.length; ++i) {
            if (sortOrder[i] == -2) {
                this.sortKeys[i] = Service.fallbackSortKey;
            }
            else if (sortOrder[i] == -1) {
                this.sortKeys[i] = Service.distanceSortKey;
                this.useDefaultSort = true;
            }
            else {
                this.sortKeys[i] = new FloatFieldComparator(sortOrder[i]);
            }
        }
    }
    
    public byte[] getSortOrder() {
        return this.sortOrder;
    }
    
    /**
     * Sorts records by sortKeys when sortNeeded is set, or, for a distance-based order, when the
     * manager's fix count has moved since the last sort; otherwise it returns false. A true result
     * from VectorSorter also sets recordsDirty, so getAttributes rebuilds in the new order.
     */
    private boolean resort() {
        final boolean recordCountChanged = this.sortedGeneration != this.manager.getFixCount();
        boolean updateNotify = false;
        if (!this.sortNeeded && (!this.useDefaultSort || !recordCountChanged)) {
            return false;
        }
        synchronized (this.records) {
            try {
                updateNotify = VectorSorter.sort(this.records, this.sortKeys);
            }
            catch (ArrayIndexOutOfBoundsException ex) {
                this.manager.log((byte)2, "[Service] <resortNow> failed with ArrayIndexOutOfBoundException! Sorting after distance as fallback.");
                updateNotify = VectorSorter.sort(this.records, Service.distanceSortKey);
            }
        }
        // Stored even after the fallback sort, so the same fix count does not trigger another
        // sort.
        this.sortedGeneration = this.manager.getFixCount();
        this.sortNeeded = false;
        if (updateNotify) {
            this.recordsDirty = true;
        }
        return updateNotify;
    }
    
    protected int getWeight() {
        return this.weight;
    }
    
    public void setWeight(final int weight) {
        this.weight = weight;
    }
    
    /**
     * Clamps into 0..4; e.g. 7 becomes 4 and -3 becomes 0.
     */
    public void setLevel(final byte level) {
        if (level < 0) {
            this.level = 0;
        }
        else if (level > 4) {
            this.level = 4;
        }
        else {
            this.level = level;
        }
    }
    
    /**
     * Clamps like setLevel and marks recordsDirty, because the type decides how getAttributes lays
     * out its array.
     */
    public void setType(final byte type) {
        this.recordsDirty = true;
        if (type < 0) {
            this.type = 0;
        }
        else if (type > 4) {
            this.type = 4;
        }
        else {
            this.type = type;
        }
    }
    
    public void setUrl(final String url) {
        this.url = url;
    }
    
    /**
     * Returns null when there are no children, otherwise the cached array sorted by idSortKey,
     * rebuilt after any add, remove or reorder.
     */
    public Descriptor[] getChildren() {
        if (this.children.size() <= 0) {
            return null;
        }
        if (this.childrenDirty) {
            synchronized (this.children) {
                final Vector vector = new Vector(this.children.size());
                final Enumeration enumeration = this.children.elements();
                while (enumeration.hasMoreElements()) {
                    vector.addElement(enumeration.nextElement());
                }
                VectorSorter.sort(vector, Service.idSortKey);
                this.childArray = new Service[vector.size()];
                for (int i = 0; i < this.childArray.length; ++i) {
                    this.childArray[i] = (Service)vector.elementAt(i);
                }
                this.childrenDirty = false;
            }
        }
        return this.childArray;
    }
    
    /**
     * Lists every descendant depth first, each child followed by its own subtree, in getChildren
     * order; this node itself is left out.
     */
    public Vector collectDescendants() {
        final Vector descendants = new Vector();
        this.collectInto(descendants);
        return descendants;
    }
    
    private void collectInto(final Vector vector) {
        final Descriptor[] kids = this.getChildren();
        if (kids == null) {
            return;
        }
        for (int i = 0; i < kids.length; ++i) {
            vector.addElement(kids[i]);
            ((Service)kids[i]).collectInto(vector);
        }
    }
    
    /**
     * Resolves parentId through the manager on first use and caches the result; a lookup that
     * finds nothing leaves parent null and is tried again on the next call.
     */
    protected Service getParent2() {
        if (this.parent == null && this.parentId > Long.MIN_VALUE) {
            this.parent = (Service)this.manager.findNode(this.parentId);
        }
        return this.parent;
    }
    
    /**
     * Returns null both when no parent resolves and when the resolved parent's id is
     * -9223372036854775807, which is Long.MIN_VALUE + 1 and so differs from the unset parentId
     * marker.
     */
    public Descriptor getParent() {
        if (this.getParent2() != null && this.getParent2().getNodeId() != -9223372036854775807L) {
            return this.getParent2();
        }
        return null;
    }
    
    /**
     * Stores the child, then gives it a sort index one past the code of the second-to-last child
     * in the freshly sorted array, or 0 when it is the only child, and marks childrenDirty again
     * because the new index can change the order. Last, it points the child's parent at this
     * service, which also clears the child's cached parent.
     */
    public void addChild(final Service child) {
        final Long key = new Long(child.getNodeId());
        synchronized (this.children) {
            this.childrenDirty = true;
            this.children.put(key, child);
        }
        if (this.getChildren() != null && this.getChildren().length > 1) {
            child.setSortIndex((short)(this.getChildren()[this.getChildren().length - 2].getCode() + 1));
            this.childrenDirty = true;
        }
        else {
            child.setSortIndex((short)0);
        }
        child.setParentId(this.id);
    }
    
    /**
     * Closes the gap left by the removed code; e.g. with codes 0, 1 and 2, removing 1 renumbers
     * the child with 2 to 1. Also marks recordsDirty so an aggregate rebuilds without the removed
     * branch.
     */
    public void removeChild(final Service child) {
        final Long key = new Long(child.getNodeId());
        final short code = child.getCode();
        synchronized (this.children) {
            this.childrenDirty = true;
            this.children.remove(key);
            final Enumeration enumeration = this.children.elements();
            while (enumeration.hasMoreElements()) {
                final Service other = (Service)enumeration.nextElement();
                if (other.getCode() > code) {
                    other.setSortIndex((short)(other.getCode() - 1));
                }
            }
        }
        this.recordsDirty = true;
    }
    
    /**
     * Resorts this service's records, not its children, and only when a sorting listener is
     * registered; those listeners are called only if the order changed.
     */
    public void sortChildrenIfNeeded() {
        if (this.sortingListeners.size() > 0 && this.resort()) {
            this.notifySortingListeners();
        }
    }
    
    /**
     * Looks the key up among the direct children first, then searches each child's subtree depth
     * first in getChildren order and returns the first match or null.
     */
    public Service findChild(final Long key) {
        Service child = (Service)this.children.get(key);
        if (child == null) {
            final Descriptor[] kids = this.getChildren();
            if (kids == null) {
                return null;
            }
            int i = 0;
            do {
                if (kids[i] != null) {
                    child = ((Service)kids[i]).findChild(key);
                    ++i;
                }
            } while (child == null && i < kids.length);
            return child;
        }
        return child;
    }
    
    /**
     * Each listed child's sort index becomes its position in ids; ids with no child are skipped
     * but still use up their position, e.g. {7, 8, 9} with no child 8 gives 7 index 0 and 9 index
     * 2.
     */
    public void reorderChildren(final long[] ids, final short[] codes) {
        synchronized (this.children) {
            for (int i = 0; i < ids.length; ++i) {
                final Service child = (Service)this.children.get(new Long(ids[i]));
                if (child != null) {
                    child.setSortIndex((short)i);
                }
            }
            this.childrenDirty = true;
        }
    }
    
    /**
     * A callback that is already registered is logged and not added again, so each listener gets
     * one call per event.
     */
    public void addListener(final Callback callback) {
        if (this.listeners.contains(callback)) {
            this.manager.log((byte)1, "[Service]: EventListener tried to re-register itself. aborted.");
            return;
        }
        this.listeners.addElement(callback);
    }
    
    protected void removeListener(final Callback callback) {
        this.listeners.removeElement(callback);
    }
    
    /**
     * Adds the listener once, counts it in the manager's sortingListenerCount, and forces a resort
     * that notifies listeners if the order changes.
     */
    protected void addSortingListener(final SortingListener listener) {
        if (this.sortingListeners.contains(listener)) {
            this.manager.log((byte)1, "[Service]: SortingListener tried to re-register itself. aborted.");
            return;
        }
        this.sortingListeners.addElement(listener);
        ++this.manager.sortingListenerCount;
        this.resortAndNotify();
    }
    
    /**
     * Decrements the manager's count only when the listener really was registered, so the count
     * stays in step with registrations.
     */
    protected void removeSortingListener(final SortingListener listener) {
        if (this.sortingListeners.removeElement(listener)) {
            --this.manager.sortingListenerCount;
        }
    }
    
    /**
     * Notifies this service's listeners with this service as source, then walks up the parents;
     * each ancestor marks itself dirty and notifies its listeners with the child one level below
     * it as source, so a grandparent sees the parent rather than this service.
     */
    public void fireRecordChanged(final Item item) {
        this.dirty = true;
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Callback)this.listeners.elementAt(i)).handleEventChanged(item, this);
        }
        Service ancestor = this.getParent2();
        Service source = this;
        while (ancestor != null) {
            ancestor.propagateChangedFrom(item, source);
            source = ancestor;
            ancestor = ancestor.getParent2();
        }
    }
    
    /**
     * Same upward walk as fireRecordChanged, as new-event calls; this service's own dirty flag is
     * not set here, but addRecord, which both callers run first, sets it.
     */
    protected void fireRecordAdded(final Item item) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Callback)this.listeners.elementAt(i)).handleNewEvent(item, this);
        }
        Service ancestor = this.getParent2();
        Service source = this;
        while (ancestor != null) {
            ancestor.propagateChanged(item, source);
            source = ancestor;
            ancestor = ancestor.getParent2();
        }
    }
    
    /**
     * Sends one bulk call carrying both arrays to this service's listeners and then up the parent
     * chain.
     */
    private void fireBulkChange(final Item[] removedItems, final Item[] addedItems) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Callback)this.listeners.elementAt(i)).handleBulkEventChange(this, removedItems, addedItems);
        }
        Service ancestor = this.getParent2();
        Service source = this;
        while (ancestor != null) {
            ancestor.propagateBulkChange(source, removedItems, addedItems);
            source = ancestor;
            ancestor = ancestor.getParent2();
        }
    }
    
    private void fireRecordRemoved(final Item item) {
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Callback)this.listeners.elementAt(i)).handleEventRemoved(item, this);
        }
        Service ancestor = this.getParent2();
        Service source = this;
        while (ancestor != null) {
            ancestor.propagateRemovedFrom(item, source);
            source = ancestor;
            ancestor = ancestor.getParent2();
        }
    }
    
    /**
     * Ancestor side of fireRecordAdded: marks dirty so isEnabled is recomputed, and forwards the
     * item as a new event from source.
     */
    private void propagateChanged(final Item item, final Service source) {
        this.dirty = true;
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Callback)this.listeners.elementAt(i)).handleNewEvent(item, source);
        }
    }
    
    private void propagateBulkChange(final Service source, final Item[] removedItems, final Item[] addedItems) {
        this.dirty = true;
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Callback)this.listeners.elementAt(i)).handleBulkEventChange(source, removedItems, addedItems);
        }
    }
    
    private void propagateChangedFrom(final Item item, final Service source) {
        this.dirty = true;
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Callback)this.listeners.elementAt(i)).handleEventChanged(item, source);
        }
    }
    
    private void propagateRemovedFrom(final Item item, final Service source) {
        this.dirty = true;
        for (int i = 0; i < this.listeners.size(); ++i) {
            ((Callback)this.listeners.elementAt(i)).handleEventRemoved(item, source);
        }
    }
    
    private void notifySortingListeners() {
        for (int i = 0; i < this.sortingListeners.size(); ++i) {
            ((SortingListener)this.sortingListeners.elementAt(i)).handleEventSetChanged(this);
        }
    }
    
    /**
     * Returns name; the label field is read through getLabel2, and getName returns title.
     */
    public String getLabel() {
        return this.name;
    }
    
    public void setName(final String name) {
        this.name = name;
    }
    
    public String getLabel2() {
        return this.label;
    }
    
    public void setLabel(final String label) {
        this.label = label;
    }
    
    public void setConfigUrl(final String configUrl) {
        this.configUrl = configUrl;
    }
    
    public String getConfigUrl() {
        return this.configUrl;
    }
    
    public void setUserToken(final String userToken) {
        this.userToken = userToken;
    }
    
    public String getUserToken() {
        return this.userToken;
    }
    
    public boolean isScopeLabeling() {
        return this.scopeLabeling;
    }
    
    public void setScopeLabeling(final boolean scopeLabeling) {
        this.scopeLabeling = scopeLabeling;
    }
    
    public void setRemovable(final boolean removable) {
        this.removable = removable;
    }
    
    public boolean isRemovable() {
        return this.removable;
    }
    
    /**
     * Setting sortedGeneration one below the current fix count guarantees a mismatch at the next
     * resort, and sortNeeded forces that resort in any case.
     */
    public void markSortDirty() {
        this.sortedGeneration = this.manager.getFixCount() - 1;
        this.sortNeeded = true;
    }
    
    /**
     * With no sorting listeners no sort runs now, and sortNeeded stays set so the next resort
     * catches up.
     */
    protected void resortAndNotify() {
        this.markSortDirty();
        if (this.sortingListeners.size() > 0 && this.resort()) {
            this.notifySortingListeners();
        }
    }
    
    public int getPriority() {
        return this.priority;
    }
    
    public void setPriority(final int priority) {
        this.priority = priority;
    }
    
    public NearbyItem getLocalRecord() {
        return this.localRecord;
    }
    
    public long getParentId() {
        return this.parentId;
    }
    
    public void setParentId(final long parentId) {
        this.parent = null;
        this.parentId = parentId;
    }
    
    /**
     * Replaces any local record with a fresh EventIdStub that copies the entry's data and is
     * stamped with the current time; getAttributes shows it only for type 2.
     */
    public void initLocalRecord(final IndexedEntry entry, final boolean ready) {
        this.localRecord = new EventIdStub(this, this.manager);
        this.localRecord.copyFrom(new NearbyItem(entry, this.id, this.manager));
        this.localRecord.setLastSeen(new Date(System.currentTimeMillis()));
        this.localRecord.setReady(ready);
    }
    
    /**
     * Clears dirty, so isEnabled returns the value set here until the next change; true stores the
     * current time as lastChecked and reports no update, and false forces an update.
     */
    public void markChecked(final boolean checked) {
        this.dirty = false;
        if (checked) {
            this.needsUpdate = false;
            this.lastChecked = System.currentTimeMillis();
        }
        else {
            this.needsUpdate = true;
        }
    }
    
    public short getCode() {
        return this.sortIndex;
    }
    
    protected void setSortIndex(final short sortIndex) {
        this.sortIndex = sortIndex;
    }
    
    protected void setAutoSuspend(final boolean autoSuspend) {
        this.autoSuspend = autoSuspend;
    }
    
    public boolean isAutoSuspend() {
        return this.autoSuspend;
    }
    
    @Override
    public String toString() {
        // Formats as the name followed by the id in parentheses, e.g. "News (42)".
        return new StringBuffer().append(this.name).append(" (").append(this.id).append(")").toString();
    }
    
    public void setFeedId(final long feedId) {
        this.feedId = feedId;
    }
    
    public long getFeedId() {
        return this.feedId;
    }
    
    public long getLastChecked() {
        return this.lastChecked;
    }
    
    public void setLastChecked(final long lastChecked) {
        this.lastChecked = lastChecked;
    }
    
    /**
     * Type of the scope at scopeIndex; with the default scopes this is 4.
     */
    public byte getCurrentScopeLevel() {
        return this.scopes[this.scopeIndex].getType();
    }
    
    public int getScopeIndex() {
        return this.scopeIndex;
    }
    
    public TypedValue[] getValues() {
        return this.scopes;
    }
    
    public void setScopes(final TypedValue[] scopes) {
        this.scopes = scopes;
    }
    
    /**
     * An out-of-range index is logged and ignored, so the previous index stays.
     */
    public void setScopeIndex(final int scopeIndex) {
        if (scopeIndex >= 0 && scopeIndex < this.scopes.length) {
            this.scopeIndex = scopeIndex;
        }
        else {
            this.manager.log((byte)2, new StringBuffer().append("[Service] Invalid scopeIndex: ").append(scopeIndex).append(". Ignored.").toString());
        }
    }
    
    /**
     * True only when there are at least two scopes to choose from.
     */
    public boolean hasScopeChoice() {
        return this.scopes != null && this.scopes.length > 1;
    }
}
