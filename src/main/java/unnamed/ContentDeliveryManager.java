/*
 * Decodes incoming PDUs into personal-service transactions, channel updates and notice lists,
 * applies them to an ItemIndex, and reports requests, cell lists and sync messages through a
 * ResultListener. The latest location fix, the initialized flag and the pending syncIds and
 * syncLevels are shared between the PDU path, onPositionFix and transform. Until the first channel
 * update has been applied, position fixes do not resync channels and changed sync ids only queue a
 * local sync task; after it, both send directly. A sync message needs a fix, so one requested
 * without a fix is held in needsSync until onPositionFix runs.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class ContentDeliveryManager implements DataListener, ResultProvider, Transformer, PduReceiver
{
    private ItemIndex store;
    private ResultListener sender;
    private GridCellJob cellSelector;
    private byte[] outputBuffer;
    private ArrayPool channelLists;
    private LocationFix fix;
    private boolean initialized;
    private boolean needsSync;
    /**
     * Maps each channel entry to the last level handed to the store, so a level is acted on only
     * when it rises.
     */
    private Hashtable sentLevels;
    /**
     * Parallel arrays: syncLevels[i] is the level for syncIds[i].
     */
    private long[] syncIds;
    private byte[] syncLevels;
    private SchedulerHost context;
    /**
     * Set by setEnabled; lets transform queue a local sync before initialization when there is no
     * fix.
     */
    private boolean forceSync;

    public ContentDeliveryManager(SchedulerHost context, ItemIndex store, ResultListener sender, ArrayPool channelLists)
    {
        this.cellSelector = new GridCellJob();
        this.outputBuffer = new byte[0];
        this.initialized = false;
        this.needsSync = false;
        this.sentLevels = new Hashtable();
        this.forceSync = false;
        this.context = context;
        this.store = store;
        this.sender = sender;
        this.channelLists = channelLists;
    }

    /**
     * Decodes the PDU synchronously, then returns the shared output buffer.
     */
    public byte[] handlePdu(byte[] pdu, byte[] extra)
    {
        this.receivePdu(pdu, extra);
        return this.outputBuffer;
    }

    public void receivePdu(byte[] pdu, byte[] extra)
    {
        if (Log.isLoggable(4))
        {
            Log.log(4, (new StringBuffer()).append("[ContentDeliveryManager]: receving pdu of size: ").append(pdu.length).toString());
        }

        DataInputStream stream = new DataInputStream(new ByteArrayInputStream(pdu));
        // The codec wraps the same stream that the flag reads use, so flags and objects must be
        // read in the order they were written.
        StreamCodec2 codec = ServiceLocator.getInstance().create(stream, null);

        try
        {
            // First flag: true means the PDU carries only personal-service transactions.
            if (DataIo.readBoolean(stream))
            {
                ArrayNode entries = new ArrayNode();
                entries.readFrom(codec);
                this.applyEntries(entries);
            }
            else
            {
                ChannelUpdate update;

                // This flag marks an update section; inside it a second flag says whether a
                // ChannelUpdate follows, and applyUpdate runs even when it does not, so channels
                // are still resynced.
                if (DataIo.readBoolean(stream))
                {
                    update = null;

                    if (DataIo.readBoolean(stream))
                    {
                        update = new ChannelUpdate();
                        update.readFrom(codec);
                    }

                    this.applyUpdate(update);
                }
                else
                {
                    // Without an update section one flag is still present; it is read and
                    // discarded to keep the stream aligned for the lists flag.
                    DataIo.readBoolean(stream);
                }

                if (DataIo.readBoolean(stream))
                {
                    ChoiceGroup lists = new ChoiceGroup();
                    lists.readFrom(codec);
                    this.applyLists(lists);
                }
            }
        }
        catch (IOException e)
        {
            // A read failure is only logged; anything applied before it stays in the store.
            if (Log.isLoggable(6))
            {
                Log.log(6, (new StringBuffer()).append("ContentDeliveryManager: Exception happened while receiving pdu: ").append(e).toString(), e);
            }
        }
    }

    // flags: bit 1 collects grid cell ids, bit 2 collects channel indices
    private byte syncChannels(int flags)
    {
        // Reads each entry's scale from property 1 (-1 when absent) and builds two lists for the
        // sender; the result is the smallest non-negative scale seen with bit 1 set, or
        // Byte.MAX_VALUE if none. For scales 4, absent and 2 with flags 3, it returns 2, makes one
        // ChannelRequest for the middle entry and, with a fix, two cell lists.
        ChannelItem[] entries = this.store.getEntries();
        byte minScale = Byte.MAX_VALUE;

        if (entries != null)
        {
            int count = entries.length;
            Vector requests = this.channelLists.borrowVector();
            Vector cellLists = this.channelLists.borrowSecondVector();

            for (int i = 0; i < count; ++i)
            {
                ChannelItem entry = entries[i];
                FieldList properties = entry.getProperties();
                byte scale = -1;
                ValueMessage scaleField = (ValueMessage)properties.getField((short)1);

                if (scaleField != null)
                {
                    scale = scaleField.getValue();
                }

                int channelId = entry.getChannelId();

                if (scale >= 0)
                {
                    if ((flags & 1) != 0)
                    {
                        if (scale < minScale)
                        {
                            minScale = scale;
                        }

                        // Without a fix the minimum scale is still tracked, but no cell list
                        // is built.
                        if (this.fix != null)
                        {
                            Vector3 point = this.fix.getPoint();

                            if (Log.isLoggable(2))
                            {
                                Log.log(2, (new StringBuffer()).append("[ContentDeliveryManager]: syncChannels, calc'ing cell ids with getGridCellIds (").append(point.getX()).append(", ").append(point.getY()).append(", ").append(scale).append(")").toString());
                            }

                            // Cell ids cover the fix point at this entry's scale; the store is
                            // filled for them before their pair indices are looked up.
                            int[] cellIds = this.cellSelector.getGrid().getGridCellIds(point.getX(), point.getY(), scale);

                            if (this.store != null)
                            {
                                this.store.fillIndices(channelId, cellIds);
                            }

                            int cellCount = cellIds.length;
                            int[] pairIndices = new int[cellCount];

                            for (int j = 0; j < cellCount; ++j)
                            {
                                pairIndices[j] = this.store.getPairIndex(channelId, cellIds[j]);
                            }

                            cellLists.addElement(new IntListMessage(channelId, cellIds, pairIndices));
                        }
                    }
                }
                else if ((flags & 2) != 0)
                {
                    requests.addElement(new ChannelRequest(channelId, this.store.getIndexAt(channelId)));
                }
            }

            ChannelRequest[] requestArray = new ChannelRequest[requests.size()];
            requests.copyInto(requestArray);
            IntListMessage[] cellArray = new IntListMessage[cellLists.size()];
            cellLists.copyInto(cellArray);
            // The response is sent whenever the store has entries, even if both arrays are empty.
            this.sender.onResult(new ListResponse(requestArray, cellArray));
        }

        return minScale;
    }

    private void applyUpdate(ChannelUpdate update)
    {
        Record meta = null;

        if (update != null)
        {
            FieldListTransaction dashboard = update.getDashboardUpdate();

            if (dashboard != null)
            {
                // A negative transaction id resets the store: everything is cleared, the new
                // status is reported, and no sync follows, so initialized stays as it was.
                if (dashboard.getTransactionId() < 0)
                {
                    this.store.clearAll();
                    this.sendStatus();
                    return;
                }

                this.store.addConfig(dashboard);
            }

            meta = update.getMetaUpdate();
        }

        if (meta != null)
        {
            this.store.removeNotice(meta);
        }

        // Both lists are rebuilt after the store changes; the returned minimum scale drives the
        // cell selector.
        byte scale = this.syncChannels(3);

        // Only a changed scale resets the selector and, when a fix is known, reprocesses it at the
        // new scale.
        if (scale != this.cellSelector.getScale())
        {
            this.cellSelector.setScale(scale);

            if (this.fix != null)
            {
                this.cellSelector.process(this.fix);
            }
        }

        this.store.flush();
        // This gates channel resync in onPositionFix and the direct sync in transform.
        this.initialized = true;
        this.sendSyncMessage();
    }

    /**
     * Without a fix the message is deferred through needsSync and sent from onPositionFix.
     */
    private void sendSyncMessage()
    {
        if (this.fix != null)
        {
            if (this.syncIds != null)
            {
                // Ids are removed from the store before each Message is built, so lookupIndex and
                // indexOfId see the store after removal; syncLevels must be at least as long as
                // syncIds.
                int count = this.syncIds.length;
                this.store.removeIds(this.syncIds);
                Message[] messages = new Message[count];

                for (int i = 0; i < count; ++i)
                {
                    long id = this.syncIds[i];
                    messages[i] = new Message(this.store.lookupIndex(id), id, this.store.indexOfId(id), this.syncLevels[i]);
                }

                PositionEvent event = new PositionEvent(this.fix.getPoint(), messages);

                if (Log.isLoggable(3))
                {
                    Log.log(3, (new StringBuffer()).append("[ContentDeliveryManager]: Sending synch message for personal services: ").append(event).toString());
                }

                this.sender.onResult(event);
            }

            // needsSync is cleared whenever a fix is present, even if no ids were set yet.
            this.needsSync = false;
        }
        else
        {
            this.needsSync = true;
        }
    }

    private void applyEntries(ArrayNode entries)
    {
        PersonalServiceTransaction[] items = entries.getItems();

        // Items are added only while the context reports not running; the loop stops at the first
        // check that finds it running, and compaction is then skipped.
        for (int i = 0; i < items.length && !this.context.isRunning(); ++i)
        {
            this.store.addTransaction(items[i]);
        }

        if (!this.context.isRunning())
        {
            this.store.compact();
        }
    }

    private void applyLists(ChoiceGroup lists)
    {
        Record[] notices = lists.getItems();

        // Notices are added before item definitions, both under the same running check, and levels
        // are refreshed afterwards in every case.
        for (int i = 0; i < notices.length && !this.context.isRunning(); ++i)
        {
            this.store.addNotice(notices[i]);
        }

        IndexedRecord[] definitions = lists.getOptions();

        for (int i = 0; i < definitions.length && !this.context.isRunning(); ++i)
        {
            this.store.addItemDefinition(definitions[i]);
        }

        this.updateLevels();
    }

    private void updateLevels()
    {
        ChannelItem[] entries = this.store.getEntries();
        int count = entries == null ? 0 : entries.length;

        for (int i = 0; i < count; ++i)
        {
            ChannelItem entry = entries[i];
            // Property 2 holds the entry's level; entries without it are skipped.
            IntField level = (IntField)entry.getProperties().getField((short)2);

            if (level != null)
            {
                Integer sent = (Integer)this.sentLevels.get(entry);

                // A level is applied when the entry is new to sentLevels or its level went up:
                // recorded 3 and current 5 swaps and records 5, while current 3 again does
                // nothing.
                if (sent == null || sent.intValue() < level.getValue())
                {
                    this.store.swapEntries(entry.getChannelId(), level.getValue());
                    this.sentLevels.put(entry, new Integer(level.getValue()));
                }
            }
        }
    }

    public void sendStatus()
    {
        this.sender.onResult(this.getResult());
    }

    /**
     * Status pairs the store's size and count in a TransactionIds record.
     */
    public AbstractPersistable getResult()
    {
        return new TransactionIds(this.store.getSize(), this.store.getCount());
    }

    public void onPositionFix(LocationFix fix)
    {
        // The fix is stored first so the syncs below use it.
        this.fix = fix;

        // Channels are resynced only after the first update, and only when the cell selector
        // returns a result for this fix.
        if (this.initialized && this.cellSelector.process(fix) != null)
        {
            this.syncChannels(3);
        }

        // Sends a sync that was held back for lack of a fix.
        if (this.needsSync)
        {
            this.sendSyncMessage();
        }
    }

    public long[] transform(long[] ids, byte[] levels)
    {
        // Unchanged ids and levels leave all state untouched and report no new ids.
        if (sameLongs(ids, this.syncIds) && sameBytes(this.syncLevels, levels))
        {
            return ArrayPool.EMPTY_LONGS;
        }
        else
        {
            long[] previous = this.syncIds;
            this.syncIds = ids;
            this.syncLevels = levels;

            if (this.initialized)
            {
                this.sendSyncMessage();
            }
            else
            {
                // Missing phone info counts as supported.
                PhoneInfo config = this.context.getPhoneInfo();
                boolean supported = config == null || config.isSupported();
                boolean hasFix = this.fix != null;

                // Before initialization a local sync task is queued if the config reports unsupported,
                // or if there is no fix and forceSync is set.
                if (!supported || !hasFix && this.forceSync)
                {
                    this.context.getScheduler().execute(new LocalSyncTask(this, null));
                }
            }

            // Returns the ids that were not in the previous set: previous {1, 2} and new {2, 3}
            // give {3}.
            return subtractIds(ids, previous);
        }
    }

    // Returns the ids that are not contained in the removed array.
    private static final long[] subtractIds(long[] ids, long[] removed)
    {
        // Null arrays count as empty. A first pass counts matches to size the result, a second
        // copies ids not found in removed; ids {7, 8, 9} minus {8} gives {7, 9}, and an empty
        // result is the shared EMPTY_LONGS.
        int count = ids == null ? 0 : ids.length;
        int removedCount = removed == null ? 0 : removed.length;
        int matches = 0;

        for (int i = 0; i < removedCount; ++i)
        {
            long id = removed[i];

            for (int j = 0; j < count; ++j)
            {
                if (ids[j] == id)
                {
                    ++matches;
                    break;
                }
            }
        }

        int remaining = count - matches;

        if (remaining == 0)
        {
            return ArrayPool.EMPTY_LONGS;
        }
        else
        {
            long[] result = new long[remaining];
            int next = 0;

            for (int i = 0; i < count; ++i)
            {
                long id = ids[i];
                int j = 0;

                while (true)
                {
                    if (j >= removedCount)
                    {
                        result[next++] = id;
                        break;
                    }

                    if (removed[j] == id)
                    {
                        break;
                    }

                    ++j;
                }
            }

            return result;
        }
    }

    private static final boolean sameLongs(long[] first, long[] second)
    {
        // A null array equals only another null; otherwise the lengths and each element must
        // match.
        if (first == null)
        {
            return second == null;
        }
        else if (second == null)
        {
            return false;
        }
        else
        {
            int length = first.length;

            if (length != second.length)
            {
                return false;
            }
            else
            {
                for (int i = 0; i < length; ++i)
                {
                    if (first[i] != second[i])
                    {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    private static final boolean sameBytes(byte[] first, byte[] second)
    {
        // Same rule as sameLongs, applied to the level arrays.
        if (first == null)
        {
            return second == null;
        }
        else if (second == null)
        {
            return false;
        }
        else
        {
            int length = first.length;

            if (length != second.length)
            {
                return false;
            }
            else
            {
                for (int i = 0; i < length; ++i)
                {
                    if (first[i] != second[i])
                    {
                        return false;
                    }
                }

                return true;
            }
        }
    }

    public long[] getValues()
    {
        // Null until transform stores a changed id array.
        return this.syncIds;
    }

    public void setEnabled(boolean forceSync)
    {
        this.forceSync = forceSync;
    }

    static long[] syncIdsOf(ContentDeliveryManager manager)
    {
        return manager.syncIds;
    }

    static ItemIndex storeOf(ContentDeliveryManager manager)
    {
        return manager.store;
    }
}
