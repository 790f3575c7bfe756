/*
 * Checks StreamCodec2 by writing through a codec over an in-memory byte stream and reading back
 * through one built on the written bytes. It covers field lists holding every field type, the
 * exact bytes of one field, and skipping of extension entries a reader does not know. It also
 * covers replies tagged with a kind byte and the serialize helper.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import org.junit.Test;

public class StreamCodec2Test {

    private ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    /**
     * The writing codec has no input side; in() builds the reading codec on a snapshot of the
     * bytes taken when it is called.
     */
    private StreamCodec2 out = new StreamCodec2(null, new DataOutputStream(bytes));

    private StreamCodec2 in() {
        return new StreamCodec2(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
    }

    @Test
    public void everyFieldTypeRoundTripsInAFieldList() throws IOException {
        // Each field carries a short key, and the nested field wraps another field that must
        // round-trip inside it.
        FieldList sent = new FieldList(new TypedField[] {
            new StringField((short) 0, "valtevo-me"), new IntField((short) 6, 180),
            new DoubleAttribute((short) 21, -47.5), new DateValue((short) 22, new Date(1234567890123L)),
            new ByteArrayValue((short) 2, new byte[] {1, -2, 3}), new ValueMessage((short) 23, (byte) -7),
            new ShortField((short) 24, (short) 300), new SequenceMessage((short) 25, 1L << 40),
            new FloatValueEvent((short) 26, 2.5f), new LongField((short) 27, -5L),
            new BooleanField((short) 12, true), new ShortArrayValue((short) 28, new short[] {4, -4}),
            new StringArrayField((short) 29, new String[] {"a", "b"}),
            new NestedField((short) 30, new IntField((short) 31, 9))});
        sent.writeTo(out);
        FieldList got = new FieldList();
        got.readFrom(in());
        assertEquals(sent, got);
        // Reading must rebuild the concrete field class, including the nested wrapper and its
        // inner IntField.
        assertEquals(NestedField.class, got.getField((short) 30).getClass());
        assertEquals(9, ((IntField) ((NestedField) got.getField((short) 30)).getInner()).getValue());
    }

    @Test
    public void fieldLayoutIsCountThenTypeKeyTrailerValue() throws IOException {
        new FieldList(new TypedField[] {new IntField((short) 6, 1)}).writeTo(out);
        // The expected bytes fix the wire format for one IntField with key 6 and value 1, so any
        // layout change fails here.
        assertArrayEquals(new byte[] {0, 1, 1, 0, 6, 0, 0, 0, 0, 1, 0, 0}, bytes.toByteArray());
    }

    @Test
    public void readersSkipExtensionEntriesInTrailers() throws IOException {
        DataOutputStream raw = new DataOutputStream(bytes);
        // Hand-written vector from a newer peer: two doubles, a float, then a trailer of
        // length-prefixed entries, one of 3 bytes and one empty.
        raw.writeDouble(1.5);
        raw.writeDouble(2.5);
        raw.writeFloat(0f);
        raw.writeShort(2); // two extension entries a newer peer appended
        raw.writeInt(3);
        raw.write(new byte[] {7, 7, 7});
        raw.writeInt(0);
        new Vector3(3, 4, 5f).writeTo(out);
        StreamCodec2 in = in();
        Vector3 a = new Vector3();
        // a must read past both extension entries, or b would start inside the trailer.
        a.readFrom(in);
        Vector3 b = new Vector3();
        b.readFrom(in);
        assertEquals(new Vector3(1.5, 2.5, 0f), a);
        assertEquals(new Vector3(3, 4, 5f), b);
    }

    @Test
    public void serviceRepliesCarryTheirKind() throws IOException {
        LocationFix fix = new LocationFix();
        fix.setPoint(new Vector3(52.5, 13.4, 10f));
        fix.setDate(new Date(99000L));
        fix.setExtras(new FieldList(new TypedField[] {new IntField((short) 1, 5)}));
        // writeReply puts the reply's kind in the first byte, which is 4 for an ItemList.
        out.writeReply(new ItemList(new LocationFix[] {fix}));
        assertEquals(4, bytes.toByteArray()[0]);
        LocationFix got = ((ItemList) in().readReply()).getItems()[0];
        assertEquals(fix.getPoint(), got.getPoint());
        assertEquals(fix.getDate(), got.getDate());
        assertEquals(fix.getExtras(), got.getExtras());
        // The fix read back must also report itself valid.
        assertTrue(got.isValid());

        bytes.reset();
        // A lone kind byte of 9 must make readReply throw IOException.
        bytes.write(9);
        try {
            in().readReply();
            fail();
        } catch (IOException expected) {
        }
    }

    @Test
    public void serializeWritesTheFirstFixAsTheLoginPlaceholder() throws IOException {
        byte[] b = StreamCodec2.serialize(new Vector3(1, 2, 3f));
        Vector3 v = new Vector3();
        v.readFrom(new StreamCodec2(new DataInputStream(new ByteArrayInputStream(b)), null));
        assertEquals(new Vector3(1, 2, 3f), v);
        // The length is two doubles, a float and a 2-byte empty trailer.
        assertEquals(8 + 8 + 4 + 2, b.length);
    }
}
