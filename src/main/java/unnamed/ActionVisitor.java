/*
 * Serializes events field by field in a fixed order that each read method mirrors exactly, so a
 * change to a write method needs the same change to its reader. Actions and content blocks vary in
 * class: the writer puts a type byte ahead of each, and the reader maps that byte back to a class
 * through fixed switch tables, then hands itself to the new part's readFrom. Primitive values go
 * straight to the data streams, while strings, short arrays and the event trailer go through the
 * codec. The visitor holds no state beyond the streams and that codec.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Writes and reads events (UserEvent with its actions, content blocks and texts) over a pair of
 * streams, one of which may be null. Every part ends with its codec trailer (see the parts'
 * writeTo/readFrom); strings may be null.
 */
public class ActionVisitor {
    private final DataInputStream in;
    private final DataOutputStream out;
    /**
     * Created by ServiceLocator over the same in/out pair this visitor uses.
     */
    private final StreamCodec2 codec;

    public ActionVisitor(DataInputStream in, DataOutputStream out) {
        this.in = in;
        this.out = out;
        this.codec = ServiceLocator.getInstance().create(in, out);
    }

    public StreamCodec2 getCodec() {
        return codec;
    }

    // ---- the event ----

    public void write(UserEvent e) throws IOException {
        codec.writeStr(e.getLabel());
        // Each optional part is led by a presence boolean. On read a false flag leaves the setter
        // uncalled, so a missing part keeps the event's default value.
        out.writeBoolean(e.getAttachment() != null);
        if (e.getAttachment() != null) {
            e.getAttachment().writeTo(this);
        }
        // The four handlers go in this fixed order, each as a kind byte plus body, and read takes
        // them back in the same order.
        putAction(e.getOnDelete());
        putAction(e.getOnExecute());
        putAction(e.getOnReceive());
        putAction(e.getOnShow());
        out.writeBoolean(e.isLocked());
        float[] w = e.getWeights();
        // Null weights are written as count -1 so read can tell null from an empty array: {0.5f,
        // 2f} becomes 2, 0.5f, 2f, while null becomes just -1.
        out.writeInt(w == null ? -1 : w.length);
        for (int i = 0; w != null && i < w.length; i++) {
            out.writeFloat(w[i]);
        }
        out.writeInt(e.getIndex());
        out.writeByte(e.getType());
        codec.writeStr(e.getTitle());
        out.writeBoolean(e.getContentSnippet() != null);
        if (e.getContentSnippet() != null) {
            // Any snippet type byte is written here, but read accepts only type 0 and throws
            // IOException for anything else.
            out.writeByte(e.getContentSnippet().getType());
            e.getContentSnippet().writeTo(this);
        }
        out.writeBoolean(e.getContentBlockList() != null);
        if (e.getContentBlockList() != null) {
            e.getContentBlockList().writeTo(this);
        }
        out.writeBoolean(e.getContent() != null);
        if (e.getContent() != null) {
            e.getContent().writeTo(this);
        }
        // Closing trailer of the event; read consumes it with codec.skipShortList, so the two must
        // stay paired.
        codec.writeZeroShort();
    }

    public void read(UserEvent e) throws IOException {
        e.setLabel(codec.readStr());
        if (in.readBoolean()) {
            PositionHolder p = new PositionHolder();
            p.readFrom(this);
            e.setAttachment(p);
        }
        // Top-level actions get this event as their data through takeAction, while actions nested
        // in a group get null.
        e.setOnDelete(takeAction(e));
        e.setOnExecute(takeAction(e));
        e.setOnReceive(takeAction(e));
        e.setOnShow(takeAction(e));
        e.setEnabled(in.readBoolean());
        int n = in.readInt();
        // A count of -1 restores null, and 0 gives an empty array.
        float[] w = n < 0 ? null : new float[n];
        for (int i = 0; i < n; i++) {
            w[i] = in.readFloat();
        }
        e.setWeights(w);
        e.setIndex(in.readInt());
        e.setType(in.readByte());
        e.setTitle(codec.readStr());
        if (in.readBoolean()) {
            if (in.readByte() != 0) {
                throw new IOException("unknown snippet type");
            }
            TextSnippet s = new TextSnippet();
            s.readFrom(this);
            e.setContentSnippet(s);
        }
        if (in.readBoolean()) {
            ContentBlocks c = new ContentBlocks();
            c.readFrom(this);
            e.setContentBlockList(c);
        }
        if (in.readBoolean()) {
            SmsContent c = new SmsContent();
            c.readFrom(this);
            e.setContent(c);
        }
        codec.skipShortList();
    }

    /** An action of any kind, or null: its kind byte (-1 for null), then the action. */
    private void putAction(AbstractEntry a) throws IOException {
        // The byte is -1 for null and otherwise the entry's getKind, which must match a case in
        // takeAction for the entry to be read back.
        out.writeByte(a == null ? -1 : a.getKind());
        if (a != null) {
            a.writeTo(this);
        }
    }

    private AbstractEntry takeAction(UserEvent owner) throws IOException {
        AbstractEntry a;
        // The byte picks the class, the new instance reads its own body, and then the owner is
        // attached. An unknown byte fails with IOException.
        switch (in.readByte()) {
        case -1: return null;
        case 0: a = new WebAction(); break;
        case 1: a = new SignalAction(); break;
        case 2: a = new NoAction(); break;
        case 3: a = new ActionGroup(); break;
        case 4: a = new ChatAction(); break;
        case 5: a = new CallAction(); break;
        case 6: a = new SmsActionItem(); break;
        case 7: a = new ShowOnMapAction(); break;
        case 8: a = new EmailAction(); break;
        default: throw new IOException("unknown action kind");
        }
        a.readFrom(this);
        a.setData(owner);
        return a;
    }

    /** Label and flags, common to all actions. */
    private void writeBase(AbstractEntry a) throws IOException {
        codec.writeStr(a.getLabel());
        out.writeByte(a.getFlags());
    }

    private void readBase(AbstractEntry a) throws IOException {
        a.setLabel(codec.readStr());
        a.setFlags(in.readByte());
    }

    // ---- actions ----

    public void writeActionGroup(ActionGroup g) throws IOException {
        writeBase(g);
        AbstractEntry[] a = g.getActions();
        // A null array is written as count 0, so it reads back as an empty array, not as null.
        out.writeInt(a == null ? 0 : a.length);
        for (int i = 0; a != null && i < a.length; i++) {
            putAction(a[i]);
        }
    }

    public void readActionGroup(ActionGroup g) throws IOException {
        readBase(g);
        // Members are read with a null owner, unlike the event's own four actions.
        AbstractEntry[] a = new AbstractEntry[in.readInt()];
        for (int i = 0; i < a.length; i++) {
            a[i] = takeAction(null);
        }
        g.setActions(a);
    }

    public void writeWebAction(WebAction a) throws IOException {
        writeBase(a);
        codec.writeStr(a.getUrl());
    }

    public void readWebAction(WebAction a) throws IOException {
        readBase(a);
        a.setUrl(codec.readStr());
    }

    public void writeSignalAction(SignalAction a) throws IOException {
        writeBase(a);
        // Urgency travels as a single byte; AlertLevelCalculator returns 3 at once when a signal
        // action carries urgency 5.
        out.writeByte(a.getUrgency());
    }

    public void readSignalAction(SignalAction a) throws IOException {
        readBase(a);
        a.setUrgency(in.readByte());
    }

    public void writeAction(NoAction a) throws IOException {
        writeBase(a);
    }

    public void readAction(NoAction a) throws IOException {
        readBase(a);
    }

    public void writeChatAction(ChatAction a) throws IOException {
        writeBase(a);
        // The chat id is an 8-byte long, followed by the text through the codec.
        out.writeLong(a.getChatId());
        codec.writeStr(a.getText());
    }

    public void readChatAction(ChatAction a) throws IOException {
        readBase(a);
        a.setChatId(in.readLong());
        a.setText(codec.readStr());
    }

    public void writeCallAction(CallAction a) throws IOException {
        writeBase(a);
        codec.writeStr(a.getNumber());
        codec.writeStr(a.getPrice());
    }

    public void readCallAction(CallAction a) throws IOException {
        readBase(a);
        a.setNumber(codec.readStr());
        a.setPrice(codec.readStr());
    }

    public void writeSmsAction(SmsActionItem a) throws IOException {
        writeBase(a);
        codec.writeStr(a.getNumber());
    }

    public void readSmsAction(SmsActionItem a) throws IOException {
        readBase(a);
        a.setNumber(codec.readStr());
    }

    public void write(ShowOnMapAction a) throws IOException {
        writeBase(a);
    }

    public void read(ShowOnMapAction a) throws IOException {
        readBase(a);
    }

    public void write(EmailAction a) throws IOException {
        writeBase(a);
        // Besides label and flags, an email action carries only an int index.
        out.writeInt(a.getIndex());
    }

    public void read(EmailAction a) throws IOException {
        readBase(a);
        a.setIndex(in.readInt());
    }

    // ---- position, texts and content ----

    public void writePosition(PositionHolder p) throws IOException {
        // x and y are doubles but z is a float, 20 bytes in all, and readPosition reads them back
        // with the same order and widths.
        out.writeDouble(p.getPosition().getX());
        out.writeDouble(p.getPosition().getY());
        out.writeFloat(p.getPosition().getZ());
    }

    public void readPosition(PositionHolder p) throws IOException {
        p.setPosition(new Vector3(in.readDouble(), in.readDouble(), in.readFloat()));
    }

    public void encodeText(TextSnippet s) throws IOException {
        codec.writeStr(s.getText());
    }

    public void decodeText(TextSnippet s) throws IOException {
        s.setText(codec.readStr());
    }

    public void writeSmsContent(SmsContent c) throws IOException {
        codec.writeStr(c.getTitle());
        codec.writeStr(c.getBody());
        codec.writeStr(c.getSender());
        out.writeByte(c.getFlags());
    }

    public void readSmsContent(SmsContent c) throws IOException {
        c.setTitle(codec.readStr());
        c.setBody(codec.readStr());
        c.setSender(codec.readStr());
        c.setFlags(in.readByte());
    }

    /** The blocks, each with its type byte first. */
    public void visitContentBlocks(ContentBlocks c) throws IOException {
        AbstractMessage[] b = c.getBlocks();
        // Null blocks follow the same count-0 rule as action groups. Each type byte comes from
        // getType and must be one of the 0 to 4 cases in visitContentBlocksReverse.
        out.writeInt(b == null ? 0 : b.length);
        for (int i = 0; b != null && i < b.length; i++) {
            out.writeByte(b[i].getType());
            b[i].writeTo(this);
        }
    }

    public void visitContentBlocksReverse(ContentBlocks c) throws IOException {
        AbstractMessage[] b = new AbstractMessage[in.readInt()];
        for (int i = 0; i < b.length; i++) {
            // Type bytes map to classes as listed in AbstractMessage. Type 4 builds a ChatBlock
            // with a null argument before it reads its body.
            switch (in.readByte()) {
            case 0: b[i] = new ShortArrayPairMessage(); break;
            case 1: b[i] = new ReviewContentBlock(); break;
            case 2: b[i] = new TextMessage(); break;
            case 3: b[i] = new NamedPairMessage(); break;
            case 4: b[i] = new ChatBlock(null); break;
            default: throw new IOException("unknown content block type");
            }
            b[i].readFrom(this);
        }
        c.setBlocks(b);
    }

    public void write(ShortArrayPairMessage m) throws IOException {
        // Both short arrays go through the codec, first values before second.
        codec.writeShorts(m.getFirstValues());
        codec.writeShorts(m.getSecondValues());
    }

    public void read(ShortArrayPairMessage m) throws IOException {
        m.setFirstValues(codec.readShorts());
        m.setSecondValues(codec.readShorts());
    }

    public void writeReview(ReviewContentBlock r) throws IOException {
        // Value and maximum each take one byte, so they must fit a byte's range.
        out.writeByte(r.getValue());
        out.writeByte(r.getMaxValue());
        codec.writeStr(r.getReviewProviderLogoUrl());
        codec.writeStr(r.getStarsImageUrl());
        codec.writeStr(r.getReviewText());
    }

    public void readReview(ReviewContentBlock r) throws IOException {
        r.setValue(in.readByte());
        r.setMaxValue(in.readByte());
        r.setReviewProviderLogoUrl(codec.readStr());
        r.setStarsImageUrl(codec.readStr());
        r.setReviewText(codec.readStr());
    }

    public void writeText(TextMessage t) throws IOException {
        codec.writeStr(t.getText());
    }

    public void readText(TextMessage t) throws IOException {
        t.setText(codec.readStr());
    }

    public void write(NamedPairMessage m) throws IOException {
        codec.writeStr(m.getFirst());
        codec.writeStr(m.getSecond());
    }

    public void read(NamedPairMessage m) throws IOException {
        m.setFirst(codec.readStr());
        m.setSecond(codec.readStr());
    }
}
