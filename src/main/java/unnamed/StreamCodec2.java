/*
 * Encodes and decodes every message type through one object: a Persistable's writeTo and readFrom
 * call back into the matching writeX or readX here, which move its fields through out or in in a
 * fixed order. The readX methods fill the object they are given; nested objects are created empty
 * and filled through read(), and the polymorphic readers pick the class from a leading kind byte.
 * The only shared state is the two streams, so a codec made with just one of them works in that
 * direction only, as serialize does. Each readX must consume exactly what its writeX produced,
 * field for field, or every later field is misread.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;

/**
 * The wire codec: each readX reads what the paired writeX wrote, big-endian through DataIo.
 * Arrays carry an int count (-1 = null); optional objects and strings a presence boolean.
 * Trailers: writeZeroShort/Int/Byte write a count 0 of that width; skipShortList/IntList/ByteList
 * read such a count and skip that many extension entries (each a byte array).
 * Polymorphic values (readPayload, readReply, readMapListener, readContext) lead with a kind
 * byte, the class's getType().
 */
public class StreamCodec2 {

    /**
     * Both streams are public and replaceable; every readX needs in to be set, and every writeX
     * needs out.
     */
    public DataInput in;
    public DataOutput out;

    public StreamCodec2(DataInput in, DataOutput out) {
        this.in = in;
        this.out = out;
    }

    /**
     * Builds a write-only codec over an in-memory stream, so obj.writeTo may only call write
     * methods; all bytes written are returned as one array.
     */
    public static byte[] serialize(Streamable obj) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        obj.writeTo(new StreamCodec2(null, new DataOutputStream(bytes)));
        return bytes.toByteArray();
    }

    /**
     * Later writes go to the new stream, while what was already written stays with the old one.
     */
    public void setOutput(DataOutputStream out) {
        this.out = out;
    }

    // ---- trailers

    public void writeZeroShort() throws IOException { DataIo.writeShort(out, (short) 0); }

    /**
     * writeZeroShort, writeZeroInt and writeZeroByte each emit an empty extension list, which the
     * skip method of the same width reads as zero entries.
     */
    public void writeZeroInt() throws IOException { DataIo.writeInt(out, 0); }

    public void writeZeroByte() throws IOException { DataIo.writeByte(out, (byte) 0); }

    /**
     * The count is signed: a negative value skips nothing because the loop in skip never runs, and
     * a byte-width count can name at most 127 entries.
     */
    public void skipShortList() throws IOException { skip(DataIo.readShort(in)); }

    public void skipIntList() throws IOException { skip(DataIo.readInt(in)); }

    public void skipByteList() throws IOException { skip(DataIo.readByte(in)); }

    /**
     * Each entry is consumed as one byte array and discarded, leaving the stream just past the
     * trailer; for example, a count of 2 reads and drops two arrays.
     */
    private void skip(int n) throws IOException {
        for (int i = 0; i < n; i++) {
            DataIo.readByteArray(in);
        }
    }

    /** Storage-context trailer after a StreamCodec record. */
    public void skipContextTrailer() throws IOException { skipShortList(); }

    /**
     * Writes a short 0, the count skipContextTrailer expects, so a reader skips no entries.
     */
    public void writeContextTrailer() throws IOException { writeZeroShort(); }

    /** StringPair's visitor state and the trailer after its strings. */
    public StreamCodec2 getState() { return this; }

    /**
     * The pair trailer is one byte wide, unlike the short-width context trailer, so writer and
     * reader must use the same width.
     */
    public void skipPairTrailer() throws IOException { skipByteList(); }

    public void writePairTrailer() throws IOException { writeZeroByte(); }

    // ---- helpers

    void writeStr(String s) throws IOException {
        // The presence flag comes first: null becomes a single false, and any other string a true
        // followed by DataIo's string encoding, so null and empty strings stay distinct.
        DataIo.writeBoolean(out, s != null);
        if (s != null) {
            DataIo.writeString(out, s);
        }
    }

    String readStr() throws IOException {
        return DataIo.readBoolean(in) ? DataIo.readString(in) : null;
    }

    /**
     * A null array is written as count -1 and an empty one as 0, so readers can return null or an
     * empty array respectively.
     */
    private void writeCount(Object[] a) throws IOException {
        DataIo.writeInt(out, a == null ? -1 : a.length);
    }

    /**
     * Returns the flag it wrote, so callers write the body exactly when the reader will expect
     * one.
     */
    private boolean writeFlag(Object o) throws IOException {
        DataIo.writeBoolean(out, o != null);
        return o != null;
    }

    private void writeObj(Persistable p) throws IOException {
        if (writeFlag(p)) {
            p.writeTo(this);
        }
    }

    /**
     * Elements carry no presence flag, so every element must be non-null; the reader builds each
     * one fresh before filling it.
     */
    private void writeAll(Persistable[] a) throws IOException {
        writeCount(a);
        for (int i = 0; a != null && i < a.length; i++) {
            a[i].writeTo(this);
        }
    }

    /**
     * Fills the given instance from the stream and hands it back, so callers can cast and assign
     * in one expression.
     */
    private Persistable read(Persistable p) throws IOException {
        p.readFrom(this);
        return p;
    }

    private int readCount() throws IOException {
        return DataIo.readInt(in);
    }

    public void writeDoubleArray(double[] a) throws IOException {
        DataIo.writeInt(out, a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            DataIo.writeDouble(out, a[i]);
        }
    }

    /**
     * A count below zero yields null and skips the loop; for example, count 2 reads two doubles
     * into a new array of length 2.
     */
    public double[] readDoubleArray() throws IOException {
        int n = readCount();
        double[] a = n < 0 ? null : new double[n];
        for (int i = 0; i < n; i++) {
            a[i] = DataIo.readDouble(in);
        }
        return a;
    }

    public void writeStrings(String[] a) throws IOException {
        writeCount(a);
        for (int i = 0; a != null && i < a.length; i++) {
            writeStr(a[i]);
        }
    }

    /**
     * Each element carries its own presence flag, so these arrays may hold nulls, unlike arrays
     * written by writeAll.
     */
    public String[] readStrings() throws IOException {
        int n = readCount();
        String[] a = n < 0 ? null : new String[n];
        for (int i = 0; i < n; i++) {
            a[i] = readStr();
        }
        return a;
    }

    private void writeInts(int[] a) throws IOException {
        DataIo.writeInt(out, a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            DataIo.writeInt(out, a[i]);
        }
    }

    /**
     * Same count rule as readDoubleArray: -1 gives null and 0 an empty array.
     */
    private int[] readInts() throws IOException {
        int n = readCount();
        int[] a = n < 0 ? null : new int[n];
        for (int i = 0; i < n; i++) {
            a[i] = DataIo.readInt(in);
        }
        return a;
    }

    // ---- polymorphic values, led by their kind byte

    private void writeKind(byte kind, Persistable p) throws IOException {
        // The kind byte goes before the body so the matching reader can choose which class to
        // create before reading the fields.
        DataIo.writeByte(out, kind);
        p.writeTo(this);
    }

    public void writePayload(TypedJob job) throws IOException { writeKind(job.getType(), job); }

    /**
     * Only kinds 1, 2, 4 and 5 are mapped to job classes; any other kind byte ends reading with an
     * IOException, so a job's getType value needs a case here to be read back.
     */
    public TypedJob readPayload() throws IOException {
        byte kind = DataIo.readByte(in);
        switch (kind) {
            case 1: return (TypedJob) read(new PeriodicJob());
            case 2: return (TypedJob) read(new DistanceJob());
            case 4: return (TypedJob) read(new ZoneJob());
            case 5: return (TypedJob) read(new GridCellJob());
            default: throw new IOException("unknown job kind " + kind);
        }
    }

    public void writeReply(Reply s) throws IOException { writeKind(s.getType(), s); }

    /**
     * Only kind 4 is known, read as an ItemList; any other kind throws IOException.
     */
    public Reply readReply() throws IOException {
        byte kind = DataIo.readByte(in);
        if (kind == 4) {
            return (Reply) read(new ItemList());
        }
        throw new IOException("unknown service kind " + kind);
    }

    public void writeContext(Context c) throws IOException { writeKind(c.getType(), c); }

    /**
     * Kind 4 yields a ListPacket and kind 7 a SynchNotification; other kinds throw IOException.
     */
    public Context readContext() throws IOException {
        byte kind = DataIo.readByte(in);
        switch (kind) {
            case 4: return (Context) read(new ListPacket());
            case 7: return (Context) read(new SynchNotification());
            default: throw new IOException("unknown context kind " + kind);
        }
    }

    /** Kind 1: a position report (PositionUpdateResponse around a LocationFix). */
    public void writeMapListener(MapListener m) throws IOException { writeKind((byte) 1, m); }

    /**
     * The response is built around a fresh LocationFix before its own readFrom runs; kinds other
     * than 1 throw IOException.
     */
    public MapListener readMapListener() throws IOException {
        byte kind = DataIo.readByte(in);
        if (kind == 1) {
            return (MapListener) read(new PositionUpdateResponse(new LocationFix()));
        }
        throw new IOException("unknown push kind " + kind);
    }

    // ---- field values

    public void writeFieldKey(TypedField f) throws IOException { DataIo.writeShort(out, f.getKey()); }

    /**
     * The key is a two-byte signed value, matching writeFieldKey.
     */
    public void readFieldKey(TypedField f) throws IOException { f.setKey(DataIo.readShort(in)); }

    public void writeStringField(StringField f) throws IOException { writeStr(f.getValue()); }

    public void readStringField(StringField f) throws IOException { f.setValue(readStr()); }

    /**
     * Each scalar field pair below writes one value of the field's own width and reads it back
     * with the same width; changing one side alone shifts every later field.
     */
    public void writeIntField(IntField f) throws IOException { DataIo.writeInt(out, f.getValue()); }

    public void readIntField(IntField f) throws IOException { f.setValue(DataIo.readInt(in)); }

    public void writeLongField(LongField f) throws IOException { DataIo.writeLong(out, f.getValue()); }

    public void readLongField(LongField f) throws IOException { f.setValue(DataIo.readLong(in)); }

    public void writeBooleanField(BooleanField f) throws IOException { DataIo.writeBoolean(out, f.getValue()); }

    public void readBooleanField(BooleanField f) throws IOException { f.setValue(DataIo.readBoolean(in)); }

    public void writeStringArrayField(StringArrayField f) throws IOException { writeStrings(f.getValue()); }

    public void readStringArrayField(StringArrayField f) throws IOException { f.setValue(readStrings()); }

    public void writeDoubleAttribute(DoubleAttribute f) throws IOException { DataIo.writeDouble(out, f.getValue()); }

    public void readDoubleAttribute(DoubleAttribute f) throws IOException { f.setValue(DataIo.readDouble(in)); }

    /**
     * Dates travel as epoch milliseconds in a long.
     */
    public void writeDateValue(DateValue f) throws IOException { DataIo.writeLong(out, f.getTimeMillis()); }

    public void readDateValue(DateValue f) throws IOException { f.setTimeMillis(DataIo.readLong(in)); }

    /**
     * Byte array encoding, including any handling of null, is left to DataIo.
     */
    public void writeByteArrayValue(ByteArrayValue f) throws IOException { DataIo.writeByteArray(out, f.getData()); }

    public void readByteArrayValue(ByteArrayValue f) throws IOException { f.setData(DataIo.readByteArray(in)); }

    public void writeValueMessage(ValueMessage f) throws IOException { DataIo.writeByte(out, f.getValue()); }

    public void readValueMessage(ValueMessage f) throws IOException { f.setValue(DataIo.readByte(in)); }

    public void writeShortField(ShortField f) throws IOException { DataIo.writeShort(out, f.getValue()); }

    public void readShortField(ShortField f) throws IOException { f.setValue(DataIo.readShort(in)); }

    public void writeSequenceMessage(SequenceMessage f) throws IOException { DataIo.writeLong(out, f.getSequence()); }

    public void readSequenceMessage(SequenceMessage f) throws IOException { f.setSequence(DataIo.readLong(in)); }

    public void writeFloatValueEvent(FloatValueEvent f) throws IOException { DataIo.writeFloat(out, f.getValue()); }

    public void readFloatValueEvent(FloatValueEvent f) throws IOException { f.setValue(DataIo.readFloat(in)); }

    public void writeShortArrayValue(ShortArrayValue f) throws IOException { writeShorts(f.getValues()); }

    public void readShortArrayValue(ShortArrayValue f) throws IOException { f.setValues(readShorts()); }

    /**
     * Short arrays use an int count like the other arrays, -1 for null, then one short per
     * element.
     */
    void writeShorts(short[] a) throws IOException {
        DataIo.writeInt(out, a == null ? -1 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            DataIo.writeShort(out, a[i]);
        }
    }

    short[] readShorts() throws IOException {
        int n = readCount();
        short[] a = n < 0 ? null : new short[n];
        for (int i = 0; i < n; i++) {
            a[i] = DataIo.readShort(in);
        }
        return a;
    }

    /**
     * The inner field's type code comes first, so readNestedField can ask TypedField.create for an
     * instance of the right class before reading into it.
     */
    public void writeNestedField(NestedField f) throws IOException {
        DataIo.writeByte(out, f.getInner().getType());
        f.getInner().writeTo(this);
    }

    public void readNestedField(NestedField f) throws IOException {
        f.setInner((TypedField) read(TypedField.create(DataIo.readByte(in))));
    }

    /** [int16 count] then per field its type code and the field. */
    public void writeFieldList(FieldList l) throws IOException {
        // A null field array is written as count 0 and so reads back as an empty array, not null;
        // the count is cast to short, so lengths above 32767 wrap.
        TypedField[] f = l.getFields();
        DataIo.writeShort(out, (short) (f == null ? 0 : f.length));
        for (int i = 0; f != null && i < f.length; i++) {
            DataIo.writeByte(out, f[i].getType());
            f[i].writeTo(this);
        }
    }

    public void readFieldList(FieldList l) throws IOException {
        // The array is sized straight from the signed short count, then each entry's type byte
        // picks its class through TypedField.create.
        TypedField[] f = new TypedField[DataIo.readShort(in)];
        for (int i = 0; i < f.length; i++) {
            f[i] = (TypedField) read(TypedField.create(DataIo.readByte(in)));
        }
        l.setFields(f);
    }

    // ---- positions and jobs

    public void writeVector3(Vector3 v) throws IOException {
        // Order is x and y as doubles, then z as a float; readVector3 must keep that order and the
        // float width for z.
        DataIo.writeDouble(out, v.getX());
        DataIo.writeDouble(out, v.getY());
        DataIo.writeFloat(out, v.getZ());
    }

    public void readVector3(Vector3 v) throws IOException {
        v.setX(DataIo.readDouble(in));
        v.setY(DataIo.readDouble(in));
        v.setZ(DataIo.readFloat(in));
    }

    /**
     * Field order: optional point, reference-system byte, optional date in milliseconds, system
     * byte, validity flag, then optional extras; each optional part has its presence flag before
     * it.
     */
    public void writeEntry(LocationFix f) throws IOException {
        writeObj(f.getPoint());
        DataIo.writeByte(out, f.getRefSys());
        if (writeFlag(f.getDate())) {
            DataIo.writeLong(out, f.getDate().getTime());
        }
        DataIo.writeByte(out, f.getSys());
        DataIo.writeBoolean(out, f.isValid());
        writeObj(f.getExtras());
    }

    public void readEntry(LocationFix f) throws IOException {
        // Each optional part is created only when its flag is true; otherwise the setter receives
        // null.
        f.setPoint(DataIo.readBoolean(in) ? (Vector3) read(new Vector3()) : null);
        f.setRefSys(DataIo.readByte(in));
        f.setDate(DataIo.readBoolean(in) ? new Date(DataIo.readLong(in)) : null);
        f.setSys(DataIo.readByte(in));
        f.setValid(DataIo.readBoolean(in));
        f.setExtras(DataIo.readBoolean(in) ? (FieldList) read(new FieldList()) : null);
    }

    public void writeItemList(ItemList l) throws IOException { writeAll(l.getItems()); }

    /**
     * Items are read back as LocationFix; writeAll records no kind byte, so this reader fixes the
     * element class.
     */
    public void readItemList(ItemList l) throws IOException {
        int n = readCount();
        LocationFix[] a = n < 0 ? null : new LocationFix[n];
        for (int i = 0; i < n; i++) {
            a[i] = (LocationFix) read(new LocationFix());
        }
        l.setItems(a);
    }

    /**
     * Box order is minX, minY, maxX, maxY: four doubles read back in the same order.
     */
    public void writeBoundingBox(BoundingBox b) throws IOException {
        DataIo.writeDouble(out, b.getMinX());
        DataIo.writeDouble(out, b.getMinY());
        DataIo.writeDouble(out, b.getMaxX());
        DataIo.writeDouble(out, b.getMaxY());
    }

    public void readBoundingBox(BoundingBox b) throws IOException {
        b.setMinX(DataIo.readDouble(in));
        b.setMinY(DataIo.readDouble(in));
        b.setMaxX(DataIo.readDouble(in));
        b.setMaxY(DataIo.readDouble(in));
    }

    /**
     * Vertices go out through writeAll, so each must be non-null, and they come back as fresh
     * Vector3 objects.
     */
    public void writeItems(Polygon p) throws IOException { writeAll(p.getVertices()); }

    public void readItems(Polygon p) throws IOException {
        int n = readCount();
        Vector3[] a = n < 0 ? null : new Vector3[n];
        for (int i = 0; i < n; i++) {
            a[i] = (Vector3) read(new Vector3());
        }
        p.setVertices(a);
    }

    /**
     * Each circle is its centre (the Vector3's own writeTo) followed by an int confidence, with no
     * presence flag for either.
     */
    private void writeCircles(Circle[] a) throws IOException {
        writeCount(a);
        for (int i = 0; a != null && i < a.length; i++) {
            a[i].getPosition().writeTo(this);
            DataIo.writeInt(out, a[i].getConfidence());
        }
    }

    private Circle[] readCircles() throws IOException {
        int n = readCount();
        Circle[] a = n < 0 ? null : new Circle[n];
        for (int i = 0; i < n; i++) {
            // Java evaluates constructor arguments left to right, so the centre is read before the
            // confidence, matching the write order.
            a[i] = new Circle((Vector3) read(new Vector3()), DataIo.readInt(in));
        }
        return a;
    }

    private Polygon[] readPolygons() throws IOException {
        int n = readCount();
        Polygon[] a = n < 0 ? null : new Polygon[n];
        for (int i = 0; i < n; i++) {
            a[i] = (Polygon) read(new Polygon());
        }
        return a;
    }

    /**
     * Six parts go out in fixed order: included and excluded circles, included and excluded
     * polygons, then tags and labels as string arrays.
     */
    public void writeGeoFence(GeoFence g) throws IOException {
        writeCircles(g.getIncludedCircles());
        writeCircles(g.getExcludedCircles());
        writeAll(g.getIncludedAreas());
        writeAll(g.getExcludedAreas());
        writeStrings(g.getTags());
        writeStrings(g.getLabels());
    }

    public void readGeoFence(GeoFence g) throws IOException {
        g.setIncludedCircles(readCircles());
        g.setExcludedCircles(readCircles());
        g.setIncludedAreas(readPolygons());
        g.setExcludedAreas(readPolygons());
        g.setTags(readStrings());
        g.setLabels(readStrings());
    }

    public void writeCooldown(Cooldown c) throws IOException { DataIo.writeInt(out, c.getIntervalMillis()); }

    public void readCooldown(Cooldown c) throws IOException { c.setIntervalMillis(DataIo.readInt(in)); }

    public void writePeriodicJob(PeriodicJob j) throws IOException { writeObj(j.getDelegate()); }

    /**
     * The cooldown is optional; a false flag leaves the job with a null delegate.
     */
    public void readPeriodicJob(PeriodicJob j) throws IOException {
        j.setDelegate(DataIo.readBoolean(in) ? (Cooldown) read(new Cooldown()) : null);
    }

    public void writeDistanceJob(DistanceJob j) throws IOException { writeObj(j.getDistanceInfo()); }

    public void readDistanceJob(DistanceJob j) throws IOException {
        j.setDistanceInfo(DataIo.readBoolean(in) ? (DistanceCondition) read(new DistanceCondition()) : null);
    }

    /**
     * Mode and trigger policy are single bytes written before the optional zone.
     */
    public void writeZoneJob(ZoneJob j) throws IOException {
        DataIo.writeByte(out, j.getMode());
        DataIo.writeByte(out, j.getTriggerPolicy());
        writeObj(j.getZone());
    }

    public void readZoneJob(ZoneJob j) throws IOException {
        j.setMode(DataIo.readByte(in));
        j.setTriggerPolicy(DataIo.readByte(in));
        j.setZone(DataIo.readBoolean(in) ? (GeoFence) read(new GeoFence()) : null);
    }

    public void writeGridCellJob(GridCellJob j) throws IOException { DataIo.writeByte(out, j.getScale()); }

    public void readGridCellJob(GridCellJob j) throws IOException { j.setScale(DataIo.readByte(in)); }

    /**
     * Id, handle id and value each carry a presence flag; the job, if present, is written with its
     * kind byte so readPayload can rebuild the right class.
     */
    public void writePositionUpdateRequest(PositionUpdateRequest r) throws IOException {
        writeStr(r.getId());
        writeStr(r.getHandleId());
        writeStr(r.getValue());
        if (writeFlag(r.getJob())) {
            writePayload(r.getJob());
        }
    }

    public void readPositionUpdateRequest(PositionUpdateRequest r) throws IOException {
        // Arguments are evaluated left to right, so the first string read becomes the id and the
        // second the handle id, as written.
        r.setIds(readStr(), readStr());
        r.setValue(readStr());
        r.setJob(DataIo.readBoolean(in) ? readPayload() : null);
    }

    // ---- messages

    public void writeMessage(Message m) throws IOException {
        // A message is a long subscription id, two ints for value and level, and a type byte, in
        // that order.
        DataIo.writeLong(out, m.getSubscriptionId());
        DataIo.writeInt(out, m.getValue());
        DataIo.writeInt(out, m.getLevel());
        DataIo.writeByte(out, m.getMessageType());
    }

    public void readMessage(Message m) throws IOException {
        m.setSubscriptionId(DataIo.readLong(in));
        m.setValue(DataIo.readInt(in));
        m.setLevel(DataIo.readInt(in));
        m.setMessageType(DataIo.readByte(in));
    }

    /**
     * Keys and values are written as separate int arrays, each with its own count, so the format
     * does not tie their lengths together.
     */
    public void writeIntListMessage(IntListMessage m) throws IOException {
        DataIo.writeInt(out, m.getId());
        writeInts(m.getKeys());
        writeInts(m.getValues());
    }

    public void readIntListMessage(IntListMessage m) throws IOException {
        m.setId(DataIo.readInt(in));
        m.setKeys(readInts());
        m.setValues(readInts());
    }

    /**
     * Each channel request is flattened to its channel id and index ints; the secondary items
     * follow as IntListMessages through writeAll.
     */
    public void writeListResponse(ListResponse r) throws IOException {
        ChannelRequest[] a = r.getItems();
        writeCount(a);
        for (int i = 0; a != null && i < a.length; i++) {
            DataIo.writeInt(out, a[i].getChannelId());
            DataIo.writeInt(out, a[i].getIndex());
        }
        writeAll(r.getSecondaryItems());
    }

    public void readListResponse(ListResponse r) throws IOException {
        int n = readCount();
        ChannelRequest[] a = n < 0 ? null : new ChannelRequest[n];
        for (int i = 0; i < n; i++) {
            // Left-to-right argument evaluation reads the channel id before the index, the order
            // writeListResponse wrote them.
            a[i] = new ChannelRequest(DataIo.readInt(in), DataIo.readInt(in));
        }
        r.setItems(a);
        n = readCount();
        IntListMessage[] b = n < 0 ? null : new IntListMessage[n];
        for (int i = 0; i < n; i++) {
            b[i] = (IntListMessage) read(new IntListMessage());
        }
        r.setSecondaryItems(b);
    }

    /**
     * The status byte comes first, then the message as a raw byte array.
     */
    public void writeStatusMessage(StatusMessage m) throws IOException {
        DataIo.writeByte(out, m.getStatus());
        DataIo.writeByteArray(out, m.getMessage());
    }

    public void readStatusMessage(StatusMessage m) throws IOException {
        m.setStatus(DataIo.readByte(in));
        m.setMessage(DataIo.readByteArray(in));
    }

    /**
     * The dashboard id comes before the meta-channel id on both sides.
     */
    public void writeTransactionIds(TransactionIds t) throws IOException {
        DataIo.writeInt(out, t.getDashboardTransactionId());
        DataIo.writeInt(out, t.getMetaChannelTransactionId());
    }

    public void readTransactionIds(TransactionIds t) throws IOException {
        t.setDashboardTransactionId(DataIo.readInt(in));
        t.setMetaChannelTransactionId(DataIo.readInt(in));
    }

    /**
     * Header bytes, a flags byte, then payload bytes; the flags sit between the two arrays.
     */
    public void writePacket2(Packet2 p) throws IOException {
        DataIo.writeByteArray(out, p.getHeader());
        DataIo.writeByte(out, p.getFlags());
        DataIo.writeByteArray(out, p.getPayload());
    }

    public void readPacket2(Packet2 p) throws IOException {
        p.setHeader(DataIo.readByteArray(in));
        p.setFlags(DataIo.readByte(in));
        p.setPayload(DataIo.readByteArray(in));
    }

    public void writeNamedItem(NamedItem n) throws IOException { writeStr(n.getName()); }

    public void readNamedItem(NamedItem n) throws IOException { n.setName(readStr()); }

    public void writeListPacket(ListPacket p) throws IOException { writeStrings(p.getNames()); }

    public void readListPacket(ListPacket p) throws IOException { p.setNames(readStrings()); }

    public void writeTargetReference(TargetReference t) throws IOException {
        DataIo.writeByte(out, t.getHandlerIndex());
        DataIo.writeByteArray(out, t.getTarget());
        DataIo.writeByteArray(out, t.getData());
    }

    public void readTargetReference(TargetReference t) throws IOException {
        // Fields are assigned directly rather than through setters, while the writer reads them
        // through getters.
        t.handlerIndex = DataIo.readByte(in);
        t.target = DataIo.readByteArray(in);
        t.data = DataIo.readByteArray(in);
    }

    /**
     * Names, then the optional target reference, then a flags byte.
     */
    public void writeSynchNotification(SynchNotification s) throws IOException {
        writeStrings(s.getNames());
        writeObj(s.getTarget());
        DataIo.writeByte(out, s.getFlags());
    }

    public void readSynchNotification(SynchNotification s) throws IOException {
        s.setNames(readStrings());
        s.setTarget(DataIo.readBoolean(in) ? (TargetReference) read(new TargetReference()) : null);
        s.setFlags(DataIo.readByte(in));
    }

    /**
     * Both strings may be null; each has its own presence flag.
     */
    public void writeStringPair(StringPair p) throws IOException {
        writeStr(p.getFirst());
        writeStr(p.getSecond());
    }

    public void readStringPair(StringPair p) throws IOException {
        p.setFirst(readStr());
        p.setSecond(readStr());
    }

    // ---- client events

    public void writeClientEvent(ClientEvent e) throws IOException {
        DataIo.writeLong(out, e.getTimestamp());
        DataIo.writeBoolean(out, e.isFlagged());
    }

    public void readClientEvent(ClientEvent e) throws IOException {
        e.setTimestamp(DataIo.readLong(in));
        e.setFlagged(DataIo.readBoolean(in));
    }

    public void writeClientEventWithSubscriptionId(ClientEventWithSubscriptionId e) throws IOException {
        DataIo.writeLong(out, e.getSubscriptionId());
    }

    public void readClientEventWithSubscriptionId(ClientEventWithSubscriptionId e) throws IOException {
        e.setSubscriptionId(DataIo.readLong(in));
    }

    /**
     * Both close values are floats, the delay before the timeout.
     */
    public void writeChannelCloseEvent(ChannelCloseEvent e) throws IOException {
        DataIo.writeFloat(out, e.getCloseDelay());
        DataIo.writeFloat(out, e.getCloseTimeout());
    }

    public void readChannelCloseEvent(ChannelCloseEvent e) throws IOException {
        e.setCloseDelay(DataIo.readFloat(in));
        e.setCloseTimeout(DataIo.readFloat(in));
    }

    public void writeTutorialClientEvent(TutorialClientEvent e) throws IOException {
        DataIo.writeInt(out, e.getTutorialStep());
    }

    public void readTutorialClientEvent(TutorialClientEvent e) throws IOException {
        e.setTutorialStep(DataIo.readInt(in));
    }

    /**
     * The action code goes out as a short, then two single bytes, then an optional label; the
     * short width limits codes to -32768..32767.
     */
    public void writeActionClientEvent(ActionClientEvent e) throws IOException {
        DataIo.writeShort(out, e.getActionCode());
        DataIo.writeByte(out, e.getFlags());
        DataIo.writeByte(out, e.getExtra());
        writeStr(e.getLabel());
    }

    public void readActionClientEvent(ActionClientEvent e) throws IOException {
        e.setActionCode(DataIo.readShort(in));
        e.setFlags(DataIo.readByte(in));
        e.setExtra(DataIo.readByte(in));
        e.setLabel(readStr());
    }

    public void writeFlagElement(FlagElement e) throws IOException { DataIo.writeBoolean(out, e.isFlagged2()); }

    public void readFlagElement(FlagElement e) throws IOException { e.setFlagged2(DataIo.readBoolean(in)); }

    // ---- channel content

    public void writeFieldListTransaction(FieldListTransaction t) throws IOException {
        // The int transaction id precedes the optional field list.
        DataIo.writeInt(out, t.getTransactionId());
        writeObj(t.getFieldList());
    }

    public void readFieldListTransaction(FieldListTransaction t) throws IOException {
        t.setTransactionId(DataIo.readInt(in));
        t.setFieldList(DataIo.readBoolean(in) ? (FieldList) read(new FieldList()) : null);
    }

    /**
     * Here the transaction id follows the entries, unlike FieldListTransaction, where it comes
     * first.
     */
    public void writePayloadEntries(Payload p) throws IOException {
        writeAll(p.getEntries());
        DataIo.writeInt(out, p.getTransactionId());
    }

    /**
     * Entries come back as ChannelItem objects; the transaction id is read last, after all
     * entries.
     */
    public void readPayloadEntries(Payload p) throws IOException {
        int n = readCount();
        ChannelItem[] a = n < 0 ? null : new ChannelItem[n];
        for (int i = 0; i < n; i++) {
            a[i] = (ChannelItem) read(new ChannelItem());
        }
        p.setEntries(a);
        p.setTransactionId(DataIo.readInt(in));
    }

    /**
     * A record is just its channel id; an indexed record below is just its int index array, with
     * count -1 for null.
     */
    public void writeRecord(Record r) throws IOException { DataIo.writeInt(out, r.getChannelId()); }

    public void readRecord(Record r) throws IOException { r.setChannelId(DataIo.readInt(in)); }

    public void writeIndexedRecord(IndexedRecord r) throws IOException { writeInts(r.getIndices()); }

    public void readIndexedRecord(IndexedRecord r) throws IOException { r.setIndices(readInts()); }

    public void writePersonalServiceTransaction(PersonalServiceTransaction t) throws IOException {
        DataIo.writeLong(out, t.getServiceId());
        DataIo.writeInt(out, t.getLevel());
    }

    public void readPersonalServiceTransaction(PersonalServiceTransaction t) throws IOException {
        t.setServiceId(DataIo.readLong(in));
        t.setLevel(DataIo.readInt(in));
    }

    public void writeArrayNode(ArrayNode a) throws IOException { writeAll(a.getItems()); }

    /**
     * Elements are always read back as PersonalServiceTransaction.
     */
    public void readArrayNode(ArrayNode a) throws IOException {
        int n = readCount();
        PersonalServiceTransaction[] v = n < 0 ? null : new PersonalServiceTransaction[n];
        for (int i = 0; i < n; i++) {
            v[i] = (PersonalServiceTransaction) read(new PersonalServiceTransaction());
        }
        a.setItems(v);
    }

    /**
     * The meta update comes before the dashboard update, each optional with its own flag;
     * readChannelUpdate builds a Record and a FieldListTransaction for them.
     */
    public void writeChannelUpdate(ChannelUpdate u) throws IOException {
        writeObj(u.getMetaUpdate());
        writeObj(u.getDashboardUpdate());
    }

    public void readChannelUpdate(ChannelUpdate u) throws IOException {
        u.setMetaUpdate(DataIo.readBoolean(in) ? (Record) read(new Record()) : null);
        u.setDashboardUpdate(DataIo.readBoolean(in) ? (FieldListTransaction) read(new FieldListTransaction()) : null);
    }

    public void writeChoiceGroup(ChoiceGroup g) throws IOException {
        writeAll(g.getItems());
        writeAll(g.getOptions());
    }

    /**
     * Items come back as Record and options as IndexedRecord, each array with its own count, -1
     * for null.
     */
    public void readChoiceGroup(ChoiceGroup g) throws IOException {
        int n = readCount();
        Record[] a = n < 0 ? null : new Record[n];
        for (int i = 0; i < n; i++) {
            a[i] = (Record) read(new Record());
        }
        g.setItems(a);
        n = readCount();
        IndexedRecord[] b = n < 0 ? null : new IndexedRecord[n];
        for (int i = 0; i < n; i++) {
            b[i] = (IndexedRecord) read(new IndexedRecord());
        }
        g.setOptions(b);
    }

    /**
     * The transaction id here is a long, while FieldListTransaction and Payload use an int; each
     * reader must match its writer's width.
     */
    public void writeSingleItemMessage(SingleItemMessage m) throws IOException {
        DataIo.writeLong(out, m.getTransactionId());
        writeObj(m.getItem());
    }

    public void readSingleItemMessage(SingleItemMessage m) throws IOException {
        m.setTransactionId(DataIo.readLong(in));
        m.setItem(DataIo.readBoolean(in) ? (ChannelItem) read(new ChannelItem()) : null);
    }
}
