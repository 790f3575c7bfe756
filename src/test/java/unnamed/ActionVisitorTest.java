/*
 * Round-trips a fully populated event through ActionVisitor's binary form and the record store:
 * every action kind, signal, content, snippet and content blocks. Equality checks on actions are
 * included. Reading rejects an unknown action kind or data that ends early with an IOException.
 * Writing content blocks taken from a NearbyItem's media throws a RuntimeException. write and read
 * each build an ActionVisitor with only the stream they need and null for the other side.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.junit.Test;

public class ActionVisitorTest {

    /**
     * The visitor gets only an output stream, so this helper can write but never read.
     */
    private static byte[] write(UserEvent e) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ActionVisitor(null, new DataOutputStream(bytes)).write(e);
        return bytes.toByteArray();
    }

    /**
     * Reading fills a fresh IndexedEntry in place, from a visitor that has only an input stream.
     */
    private static IndexedEntry read(byte[] data) throws IOException {
        IndexedEntry e = new IndexedEntry();
        new ActionVisitor(new DataInputStream(new ByteArrayInputStream(data)), null).read(e);
        return e;
    }

    @Test
    public void anEventWithItsActionsAndContentBlocksSurvivesTheRecordStore() throws IOException {
        IndexedEntry e = new IndexedEntry();
        e.setLabel("ev-1");
        e.setTitle("Concert");
        e.setType((byte) 2);
        e.setWeights(new float[] { 0.5f, 2f });
        PositionHolder where = new PositionHolder();
        where.setPosition(new Vector3(52.5, 13.4, 0f));
        e.setAttachment(where);
        WebAction web = new WebAction();
        web.setLabel("Tickets");
        web.setUrl("http://tickets.example/1");
        CallAction call = new CallAction();
        call.setNumber("+491234");
        call.setPrice("0.14");
        SmsActionItem sms = new SmsActionItem();
        sms.setNumber("55555");
        ChatAction chat = new ChatAction();
        chat.setChatId(77L);
        EmailAction mail = new EmailAction();
        mail.setIndex(0);
        ActionGroup group = new ActionGroup();
        // One action of each kind is placed in a single group, so the read-back order can be
        // checked by index. ShowOnMapAction and NoAction carry no fields of their own.
        group.setActions(new AbstractEntry[] { web, call, sms, chat, mail, new ShowOnMapAction(), new NoAction() });
        e.setOnExecute(group);
        SignalAction signal = new SignalAction();
        signal.setUrgency((byte) 5);
        e.setOnReceive(signal);
        e.setContent(new SmsContent("title", "body", "http://sender.example", (byte) 33));
        TextSnippet snippet = new TextSnippet();
        snippet.setText("snippet");
        e.setContentSnippet(snippet);
        ShortArrayPairMessage offsets = new ShortArrayPairMessage();
        offsets.setFirstValues(new short[] { 0, 6 });
        offsets.setSecondValues(new short[] { 5, 11 });
        ReviewContentBlock review = new ReviewContentBlock();
        review.setValue((byte) 4);
        review.setMaxValue((byte) 5);
        review.setReviewText("good");
        TextMessage text = new TextMessage();
        text.setText("hello");
        NamedPairMessage pair = new NamedPairMessage();
        pair.setFirst("caption");
        pair.setSecond("http://img.example/a.png");
        ContentBlocks blocks = new ContentBlocks();
        blocks.setBlocks(new AbstractMessage[] { offsets, review, text, pair });
        e.setContentBlockList(blocks);

        // Sets up the record store. The write goes in through the singleton handler and is read
        // back through a new RecordStoreHandler, so the record has to live in the store and not in
        // the handler instance.
        StorageAdapterTest.startRms();
        assertTrue(RecordStoreHandler.getInstance().put("ActionVisitorTest.event", write(e)));
        IndexedEntry back = read(new RecordStoreHandler().get("ActionVisitorTest.event"));

        // Equal hash codes after the round trip show that the fields hashCode covers all survived.
        assertEquals(e.hashCode(), back.hashCode());
        assertEquals("ev-1", back.getLabel());
        // onDelete was never set and comes back as null, not as an empty action.
        assertNull(back.getOnDelete());
        AbstractEntry[] actions = ((ActionGroup) back.getOnExecute()).getActions();
        assertEquals(7, actions.length);
        assertEquals("Tickets", actions[0].getLabel());
        assertEquals("http://tickets.example/1", ((WebAction) actions[0]).getUrl());
        assertEquals("0.14", ((CallAction) actions[1]).getPrice());
        assertEquals("55555", ((SmsActionItem) actions[2]).getNumber());
        assertEquals(77L, ((ChatAction) actions[3]).getChatId());
        assertEquals(0, ((EmailAction) actions[4]).getIndex());
        // The ShowOnMapAction at index 5 keeps only its kind, which is 7.
        assertEquals(7, actions[5].getKind());
        assertEquals(5, ((SignalAction) back.getOnReceive()).getUrgency());
        assertEquals(52.5, back.getAttachment().getPosition().getX(), 0);
        assertEquals((byte) 33, back.getContent().getFlags());
        AbstractMessage[] b = back.getContentBlockList().getBlocks();
        // Only the second array of the offset pair is compared; the first one is not checked here.
        assertArrayEquals(new short[] { 5, 11 }, ((ShortArrayPairMessage) b[0]).getSecondValues());
        assertEquals("good", ((ReviewContentBlock) b[1]).getReviewText());
        assertEquals("hello", ((TextMessage) b[2]).getText());
        assertEquals("http://img.example/a.png", ((NamedPairMessage) b[3]).getSecond());
    }

    @Test
    public void actionsWithAnotherLabelOrNoneAreNotEqual() {
        WebAction tickets = new WebAction();
        tickets.setLabel("Tickets");
        WebAction map = new WebAction();
        map.setLabel("Map");
        assertFalse(tickets.equals(map));
        // equals(null) must return false rather than throw.
        assertFalse(new ActionGroup().equals(null));
    }

    @Test
    public void unknownKindsAndTruncatedDataAreRejected() throws IOException {
        IndexedEntry e = new IndexedEntry();
        e.setOnShow(new NoAction());
        byte[] data = write(e);
        // label flag (1), attachment flag (1), onDelete kind (-1), onExecute kind (-1), onReceive kind (-1): onShow's kind
        data[5] = 42;
        try {
            read(data);
            fail("kind 42 read");
        } catch (IOException expected) {
        }
        try {
            // Two zero bytes claim no label and no attachment, then the data ends where the first
            // action kind is due, so read must throw an IOException.
            read(new byte[] { 0, 0 });
            fail("truncated event read");
        } catch (IOException expected) {
        }
    }

    /**
     * A RuntimeException is expected here, not an IOException.
     */
    @Test(expected = RuntimeException.class)
    public void derivedReferenceBlocksAreNeverWritten() throws IOException {
        // The blocks are taken from a NearbyItem's media and moved onto a plain event; writing
        // them must fail.
        NearbyItem item = new NearbyItem(new IndexedEntry(), 1L, null);
        ContentBlocks blocks = new ContentBlocks();
        blocks.setBlocks(item.getMedia().getBlocks());
        IndexedEntry e = new IndexedEntry();
        e.setContentBlockList(blocks);
        write(e);
    }
}
