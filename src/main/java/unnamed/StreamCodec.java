package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
* Reads and writes domain objects to and from streams.
*
*/
public class StreamCodec {
    /**
     * The data stream to read from.
     */
    private DataInputStream input;
    
    /**
     * The stream to write to.
     */
    private DataOutputStream output;
    
    /**
     * The context object.
     */
    private StreamCodec2 context;
    
    public StreamCodec2 getContext() {
        return context;
    }
    
    /**
     * Creates a new instance with a context obtained from the service locator.
     * @param input The input stream.
     * @param output The output stream.
     */
    public StreamCodec(DataInputStream input, DataOutputStream output) {
        // The context comes from the service locator and is handed the same pair of streams this
        // codec uses.
        this(input, output, ServiceLocator.getInstance().create(input, output));
    }
    
    /**
     * Creates a new instance.
     * @param input The input stream.
     * @param output The output stream.
     * @param context The context for serialization.
     */
    public StreamCodec(DataInputStream input, DataOutputStream output,
            StreamCodec2 context) {
        this.input = input;
        this.output = output;
        this.context = context;
    }
    
    /**
     * Writes a record.
     * @param obj The record to write.
     * @throws IOException 
     */
    public void writeRecord(Channel obj) throws IOException {
        // The kind byte goes first because readRecordHeader consumes it to choose the Channel
        // subclass. readRecord therefore starts at the source id and must not read the kind again.
        DataIo.writeByte(output, obj.getKind());
        DataIo.writeInt(output, obj.getSourceId());
        writeItems(obj.getItems());
    }
    
    /**
     * Reads the values of a record.
     * @param obj The record to read into.
     * @throws IOException 
     */
    public void readRecord(Channel obj) throws IOException {
        obj.setSourceId(DataIo.readInt(input));
        obj.setItems(readItems());
    }
    
    /**
     * Writes an array of elements to the stream.
     * @param items The array to write.
     * @throws IOException 
     */
    private void writeItems(Element[] items) throws IOException {
        // A null array is written as count 0, so it reads back as an empty array, not as null.
        if (items == null) {
            DataIo.writeInt(output, 0);
        } else {
            DataIo.writeInt(output, items.length);
            for (int i = 0; i < items.length; i++) {
                // Each element writes itself through this codec. On reading, every element is
                // rebuilt as an IntMessage, so what an element writes must match what IntMessage
                // reads.
                items[i].writeTo(this);
            }
        }
    }
    
    /**
     * Reads an array from the stream.
     * @return The array read from the stream.
     * @throws IOException 
     */
    private IntMessage[] readItems() throws IOException {
        int len = DataIo.readInt(input);
        // A negative count is rejected before the loop. The Vector grows as items arrive, so a
        // large count fails only when the stream runs out.
        if (len < 0) {
            throw new IOException("Invalid item count: " + len);
        }
        Vector items = new Vector();
        for (int i = 0; i < len; i++) {
            IntMessage item = new IntMessage();
            item.readFrom(this);
            items.addElement(item);
        }
        IntMessage[] result = new IntMessage[items.size()];
        items.copyInto(result);
        return result;
    }
    
    /**
     * Writes an index.
     * @param obj The object holding the index.
     * @throws IOException 
     */
    public void writeSelectedIndex(IndexedSelection obj) throws IOException {
        DataIo.writeInt(output, obj.getIndex());
    }
    
    /**
     * Reads an index.
     * @param obj Object to store the index in.
     * @throws IOException 
     */
    public void readSelectedIndex(IndexedSelection obj) throws IOException {
        obj.setIndex(DataIo.readInt(input));
    }
    
    /**
     * Writes a table to a stream.
     * @param obj The object to write.
     * @throws IOException 
     */
    public void writeTable(RealtimeChannel obj) throws IOException {
        // Layout is the type byte, the entry count, then one key/value int pair per entry. For
        // example, {1=5, 2=7} writes count 2, then (1,5) and (2,7) in Hashtable enumeration order,
        // which is unspecified.
        DataIo.writeByte(output, obj.getType());
        Hashtable table = obj.getMap();
        DataIo.writeInt(output, table.size());
        for (Enumeration e = table.keys(); e.hasMoreElements(); ) {
            // Keys and values must both be Integer; any other type throws ClassCastException here.
            Integer key = (Integer) e.nextElement();
            Integer val = (Integer) table.get(key);
            DataIo.writeInt(output, key.intValue());
            DataIo.writeInt(output, val.intValue());
        }
    }
    
    /**
     * Reads a table from the stream.
     * @param obj The object to read into.
     * @throws IOException 
     */
    public void readTable(RealtimeChannel obj) throws IOException {
        obj.setType(DataIo.readByte(input));
        // No range check here: a negative count skips the loop and yields an empty table.
        int len = DataIo.readInt(input);
        Hashtable table = new Hashtable();
        for (int i = 0; i < len; i++) {
            // Java evaluates arguments left to right, so the key is read before the value,
            // matching writeTable.
            table.put(
                new Integer(DataIo.readInt(input)),
                new Integer(DataIo.readInt(input))
            );
        }
        obj.setMap(table);
    }
    
    /**
     * Reads the record header and creates the object 
     * depending on the kind information in the header.
     * @return The record read from the stream.
     * @throws IOException 
     */
    public Channel readRecordHeader() throws IOException {
        Channel obj = Channel.createChannel(DataIo.readByte(input));
        // The stream is now positioned just after the kind byte that chose the subclass.
        obj.readFrom(this);
        return obj;
    }
    
    /**
     * Reads an entry from the stream.
     * @param obj The object to read into.
     * @throws IOException 
     */
    public void readTransaction(FieldListTransaction obj) throws IOException {
        // The id comes first, then the field list through the context; the paired method uses the
        // same order.
        obj.setTransactionId(DataIo.readInt(input));
        FieldList signature = new FieldList();
        signature.readFrom(context);
        obj.setFieldList(signature);
    }
    
    /**
     * Writes an entry to the stream.
     * @param obj The object to write.
     * @throws IOException 
     */
    public void writeTransaction(FieldListTransaction obj) throws IOException {
        DataIo.writeInt(output, obj.getTransactionId());
        obj.getFieldList().writeTo(context);
    }
    
    /**
     * Writes a slot.
     * @param obj The slot to write.
     * @throws IOException 
     */
    public void writeSlot(IntMessage obj) throws IOException {
        // The context part comes before the int value; readSlot must consume them in the same
        // order.
        obj.writeTo(context);
        DataIo.writeInt(output, obj.getValue());
    }
    
    /**
     * Reads a slot.
     * @param obj The slot to read into.
     * @throws IOException 
     */
    public void readSlot(IntMessage obj) throws IOException {
        obj.readFrom(context);
        obj.setValue(DataIo.readInt(input));
    }
    
    /**
     * Writes a time stamp.
     * @param obj The stamp to write.
     * @throws IOException 
     */
    public void writeTime(TimedEvent obj) throws IOException {
        DataIo.writeLong(output, obj.getTime());
    }
    
    /**
     * Reads a time stamp.
     * @param obj The stamp to read into.
     * @throws IOException 
     */
    public void readTime(TimedEvent obj) throws IOException {
        obj.setTime(DataIo.readLong(input));
    }
    
    /**
     * Writes a channel's presentational settings.
     * @param obj The object to write.
     * @throws IOException 
     */
    public void writeSettings(Settings obj) throws IOException {
        // This field order is the stream format. readSettings mirrors it one for one, so any
        // change must be made in both methods at once.
        DataIo.writeInt(output, obj.getReconnectionTimeoutMinMillis());
        DataIo.writeInt(output, obj.getReconnectionTimeoutMaxMillis());
        DataIo.writeInt(output, obj.getProblemsToReachMax());
        DataIo.writeInt(output, obj.getPingPeriodMillis());
        DataIo.writeInt(output, obj.getTimeToWaitForPingResponseMillis());
        DataIo.writeShortString(output, obj.getServiceName());
        DataIo.writeShortString(output, obj.getClientId());
        DataIo.writeDouble(output, obj.getScale());
        DataIo.writeDouble(output, obj.getAngle());
        DataIo.writeDouble(output, obj.getWeight());
        DataIo.writeDouble(output, obj.getRatio());
        DataIo.writeDouble(output, obj.getOffset());
        DataIo.writeInt(output, obj.getFlags());
        context.writeDoubleArray(obj.getValues());
        
        // Optional values are preceded by a presence flag. A null writes only false, with no
        // string after it.
        String name = obj.getToken();
        if (name != null) {
            DataIo.writeBoolean(output, true);
            DataIo.writeShortString(output, name);
        } else {
            DataIo.writeBoolean(output, false);
        }
        
        String[] names = obj.getAddresses();
        if (names != null) {
            DataIo.writeBoolean(output, true);
            context.writeStrings(names);
        } else {
            DataIo.writeBoolean(output, false);
        }
    }
    
    /**
     * Reads a channel's presentational settings.
     * @param obj The object to read into.
     * @throws IOException 
     */
    public void readSettings(Settings obj) throws IOException {
        obj.setReconnectionTimeoutMinMillis(DataIo.readInt(input));
        obj.setReconnectionTimeoutMaxMillis(DataIo.readInt(input));
        obj.setProblemsToReachMax(DataIo.readInt(input));
        obj.setPingPeriodMillis(DataIo.readInt(input));
        obj.setTimeToWaitForPingResponseMillis(DataIo.readInt(input));
        obj.setServiceName(DataIo.readShortString(input));
        obj.setClientId(DataIo.readShortString(input));
        obj.setScale(DataIo.readDouble(input));
        obj.setAngle(DataIo.readDouble(input));
        obj.setWeight(DataIo.readDouble(input));
        obj.setRatio(DataIo.readDouble(input));
        obj.setOffset(DataIo.readDouble(input));
        obj.setFlags(DataIo.readInt(input));
        obj.setValues(context.readDoubleArray());
        // When a flag is false the setter is not called, so the target keeps whatever name or
        // names it already had.
        if (DataIo.readBoolean(input)) {
            obj.setToken(DataIo.readShortString(input));
        }
        if (DataIo.readBoolean(input)) {
            obj.setAddresses(context.readStrings());
        }
    }
    
    /**
     * Reads a cache from the stream.
     * @param obj The cache to read into.
     * @throws IOException 
     */
    public void readCache(LruExpiringCache obj) throws IOException {
        // Layout is capacity, entry count, then per entry value, expiration index and time (int, int, long).
        obj.setCapacity(DataIo.readInt(input));
        int len = DataIo.readInt(input);
        if (len < 0) {
            throw new IOException("Invalid entry count: " + len);
        }
        Vector list = new Vector();
        for (int i = 0; i < len; i++) {
            ListEntry entry = new ListEntry();
            entry.setValue(DataIo.readInt(input));
            entry.setExpirationIndex(DataIo.readInt(input));
            entry.setTime(DataIo.readLong(input));
            list.addElement(entry);
        }
        ListEntry[] entries = new ListEntry[list.size()];
        list.copyInto(entries);
        obj.setEntries(entries);
    }
    
    /**
     * Writes a cache to the stream.
     * @param obj The cache to write.
     * @throws IOException 
     */
    public void writeCache(LruExpiringCache obj) throws IOException {
        DataIo.writeInt(output, obj.getCapacity());
        DataIo.writeInt(output, obj.size());
        ListEntry[] entries = obj.getEntries();
        for (int i = 0; i < entries.length; i++) {
            ListEntry entry = entries[i];
            DataIo.writeInt(output, entry.getValue());
            DataIo.writeInt(output, entry.getExpirationIndex());
            DataIo.writeLong(output, entry.getTime());
        }
    }
}
