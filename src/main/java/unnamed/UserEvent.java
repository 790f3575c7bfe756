/*
 * Every setter clears the cached hash, and hashCode rebuilds it on the next call from every field
 * except index. getVersion hands out that value, so equal field values always give the same
 * version.
 */
package unnamed;

/**
 * The record of an event as the server sends it: id, position, actions and content. The hash over
 * its fields is its version; it is cached until a field changes.
 */
public class UserEvent {
    private PositionHolder attachment;
    private String label;
    private AbstractEntry onDelete, onExecute, onReceive, onShow;
    private boolean locked;
    private float[] weights;
    /**
     * index is not part of the hash: setIndex clears the cache, but the version stays the same.
     */
    private int index;
    private byte type;
    private String title;
    private BaseAction contentSnippet;
    private ContentBlocks contentBlockList;
    private SmsContent content;
    private int hash;
    /**
     * False by default, so the first hashCode call computes the hash.
     */
    private boolean hashValid;

    public PositionHolder getAttachment() { return attachment; }
    public void setAttachment(PositionHolder attachment) { this.attachment = attachment; invalidateHash(); }

    /** the event id */
    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; invalidateHash(); }

    public AbstractEntry getOnDelete() { return onDelete; }
    public void setOnDelete(AbstractEntry e) { onDelete = e; invalidateHash(); }
    public AbstractEntry getOnExecute() { return onExecute; }
    public void setOnExecute(AbstractEntry e) { onExecute = e; invalidateHash(); }
    public AbstractEntry getOnReceive() { return onReceive; }
    public void setOnReceive(AbstractEntry e) { onReceive = e; invalidateHash(); }
    public AbstractEntry getOnShow() { return onShow; }
    public void setOnShow(AbstractEntry e) { onShow = e; invalidateHash(); }

    public boolean isLocked() { return locked; }
    public void setEnabled(boolean locked) { this.locked = locked; invalidateHash(); }

    public float[] getWeights() { return weights; }
    public void setWeights(float[] weights) { this.weights = weights; invalidateHash(); }

    public int getIndex() { return index; }
    public void setIndex(int index) { this.index = index; invalidateHash(); }

    public byte getType() { return type; }
    public void setType(byte type) { this.type = type; invalidateHash(); }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; invalidateHash(); }

    public BaseAction getContentSnippet() { return contentSnippet; }
    public void setContentSnippet(BaseAction s) { contentSnippet = s; invalidateHash(); }

    public ContentBlocks getContentBlockList() { return contentBlockList; }
    public void setContentBlockList(ContentBlocks c) { contentBlockList = c; invalidateHash(); }

    public SmsContent getContent() { return content; }
    public void setContent(SmsContent c) { content = c; invalidateHash(); }

    /** the version of the record: equal fields give equal versions */
    public int getVersion() { return hashCode(); }

    /**
     * Every setter calls this; setting a field to its current value only costs one recomputation.
     */
    protected void invalidateHash() { hashValid = false; }

    protected int computeHash() {
        // Each object part folds in through its own hashCode in this fixed order, a null part
        // adding 0, as in 31 * result + h.
        Object[] parts = { attachment, label, onDelete, onExecute, onReceive, onShow, title, contentSnippet, contentBlockList, content };
        int result = 1;
        for (int i = 0; i < parts.length; i++) {
            result = 31 * result + (parts[i] == null ? 0 : parts[i].hashCode());
        }
        // Weights fold in element by element through their bit patterns, so a null array and an
        // empty one add nothing; changing elements in place does not clear the cache.
        for (int i = 0; weights != null && i < weights.length; i++) {
            result = 31 * result + Float.floatToIntBits(weights[i]);
        }
        // type and then locked are folded last: with result R, type 2 and locked true, the hash is
        // 31 * (31 * R + 2) + 1.
        return 31 * (31 * result + type) + (locked ? 1 : 0);
    }

    public int hashCode() {
        if (!hashValid) {
            hash = computeHash();
            hashValid = true;
        }
        return hash;
    }
}
