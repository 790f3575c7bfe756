/*
 * Wraps a UserEvent as a listing item. The second constructor copies the source record's actions,
 * fields and content, and copyFrom later refreshes them and clears the cached texts. The distance
 * to the attachment's position is computed lazily against the controller's current location and
 * cached along with a formatted label; both are refreshed when the controller's fix count or
 * location accuracy changes. Chat entries added through addEntry or setEntries feed the
 * description, the snippet and a chat block at the front of the media list, and both methods drop
 * the caches built from them. Equality and hashing use the source record's hash code.
 */
package unnamed;

import java.util.Date;
import java.util.Vector;

/**
 * Represents a single item of a nearby listing, with its cached distance and texts.
 */
public class NearbyItem extends UserEvent implements Item
{
    private long stamp;
    private boolean flagged;
    private boolean ready;
    private Date lastSeen;
    private boolean loaded = false;
    /**
     * Any mismatch with context.getFixCount() makes getDistance recalculate, so setAttachment and
     * copyFrom decrement this to force that. Decrementing from Integer.MIN_VALUE wraps to
     * Integer.MAX_VALUE, which still differs unless the ad count equals that value.
     */
    private int version = Integer.MIN_VALUE; //non-persistent, used to track changes in positions and recalculate distances
    private float distance = 0;
    private int sourceHash = 0;
    /**
     * Formatted distance text that getSummary returns; only formatDistance rebuilds it.
     */
    private String label = "";
    /**
     * Location accuracy the current label was built with; a different accuracy triggers
     * reformatting.
     */
    private float lastRadius = 0;
    private String cachedName = null;
    private String cachedDescription = null;
    private ContentBlocks itemCache = null;
    private BaseAction textCache = null;
    /**
     * Chat entries, appended at the end, so the newest is last.
     */
    private Vector entries;
    private boolean chatBlocked = false;
    private boolean complete = false;
    private int revision;
    private PushPluginController context;


    public NearbyItem(PushPluginController ctx)
    {
        this.context = ctx;
        entries = new Vector();
        ready = false;
    }

    public NearbyItem(UserEvent r, long id, PushPluginController ctx)
    {
        this.context = ctx;
        entries = new Vector();

        setStamp(id);
        // A fresh SmsContent is filled below from the fields of the source content.
        setContent(new SmsContent());

        setAttachment(r.getAttachment());
        setLabel(r.getLabel());
        setOnDelete(r.getOnDelete());
        setOnExecute(r.getOnExecute());
        setOnReceive(r.getOnReceive());
        setOnShow(r.getOnShow());
        setEnabled(r.isLocked());
        setWeights(r.getWeights());
        // A source index of zero or less is not copied, so this item keeps its own index.
        if(r.getIndex() > 0)
        { setIndex(r.getIndex()); }
        setType(r.getType());
        setTitle(r.getTitle());
        setContentSnippet(r.getContentSnippet());
        setContentBlockList(r.getContentBlockList());

        flagged = false;
        lastSeen = new Date(System.currentTimeMillis());


        if(r.getContent() != null)
        {
            getContent().setBody(r.getContent().getBody());
            getContent().setTitle(r.getContent().getTitle());
            // A null sender is stored as an empty string, and a missing source content leaves
            // body, title and sender set to empty strings.
            if(r.getContent().getSender() == null)
            { getContent().setSender(""); }
            else
            { getContent().setSender(r.getContent().getSender()); }
            getContent().setFlags(r.getContent().getFlags());

        }
        else
        {
            getContent().setBody("");
            getContent().setTitle("");
            getContent().setSender("");
        }

        // Items whose sources had equal hash codes compare equal from here on.
        sourceHash = r.hashCode();
    }

    /**
     * Replaces the record-derived fields and actions and drops every cached text and block, so the
     * getters rebuild them from the new content. The stamp and entries are left as they were.
     */
    public void copyFrom(UserEvent r)
    {
        setAttachment(r.getAttachment());
        setOnDelete(r.getOnDelete());
        setOnExecute(r.getOnExecute());
        setOnReceive(r.getOnReceive());
        setOnShow(r.getOnShow());
        setContent(r.getContent());
        cachedDescription = null;
        cachedName = null;
        itemCache = null;
        textCache = null;
        setEnabled(r.isLocked());
        setWeights(r.getWeights());
        if(r.getIndex() > 0)
        { setIndex(r.getIndex()); }
        setType(r.getType());
        setTitle(r.getTitle());
        setContentSnippet(r.getContentSnippet());
        setContentBlockList(r.getContentBlockList());

        //make the item differ from its previous state, so that the distance is recalculated
        lastSeen = new Date(System.currentTimeMillis());
        sourceHash = r.hashCode();
        version--;
    }

    /**
     * Reports the ready flag; it starts false in both constructors and changes only through
     * setReady.
     */
    public boolean isActive()
    {
        return ready;
    }

    public void setReady(boolean ready)
    {
        this.ready = ready;
    }

    public Date getDate()
    {
        return lastSeen;
    }

    public void setLastSeen(Date last)
    {
        //make sure the date is OUR instance of the Date class
        this.lastSeen = new Date(last.getTime());
    }

    /**
     * The distance is recomputed lazily, only when the ad count has moved since the last
     * calculation, and the label also when the location accuracy has. Without an attachment it
     * stays at its last value, 0 at first.
     */
    public float getDistance()
    {
        // Without an attachment updateDistance returns at once, so this check repeats on every
        // call.
        if(context.getFixCount() != version || lastRadius != context.getLocationAccuracy())
        { updateDistance(); }
        return distance;
    }

    public long getTimestamp()
    {
        return this.stamp;
    }

    public void setStamp(long s)
    {
        this.stamp = s;
    }

    /**
     * The distance is recomputed only when the fix count has changed, as the current scope's
     * distance from the controller's current location to the attachment's position. The label is
     * reformatted also when the accuracy alone changed. Without an attachment nothing changes, and
     * the version stays stale.
     */
    private void updateDistance()
    {
        if(getAttachment() == null)
        { return; }

        boolean adsChanged = (context.getFixCount() != version);
        if(adsChanged)
        {
            version = context.getFixCount();
            distance = (float)ScopeManager.getScope().distance(context.getCurrentLocation(), getAttachment().getPosition());
        }

        if(adsChanged || lastRadius != context.getLocationAccuracy())
        { label = formatDistance(); }
    }

    /**
     * Compares only the source hashes, matching hashCode, so items that differ in any other field
     * can still be equal.
     */
    public boolean equals(Object o)
    {
        if (!(o instanceof NearbyItem))
        { return false; }
        NearbyItem it = (NearbyItem)o;

        return (getSourceHash() == it.getSourceHash());
    }

    /** the version of the record it was built from, as equals compares */
    public int hashCode()
    { return sourceHash; }

    public AbstractEntry getRecipient()
    { return super.getOnExecute();  }

    public AbstractEntry getSender()
    { return super.getOnReceive();  }


    public String getEventId()
    { return getLabel(); }

    /**
     * Reports the flagged field set by setFlagged, which the copying constructor clears.
     */
    public boolean isEnabled()
    {
        return flagged;
    }

    public void setFlagged(boolean isFlagged)
    {
        flagged = isFlagged;
    }

    /**
     * Drops the description and snippet caches. A cached media list that already holds a block of
     * type 4 is kept; one without it is rebuilt, and getMedia then puts a ChatBlock in front now
     * that entries exist.
     */
    protected void addEntry(ChatMessage e)
    {
        entries.addElement(e);
        cachedDescription = null;
        if(itemCache != null && !itemCache.hasBlockType((byte)4))
        { itemCache = null; }
        textCache = null;
    }

    /**
     * Walks the entries from newest to oldest, at most three of them. Each one adds a prefix
     * (string 25 for entries of non-zero type, the content body otherwise), then ": " and the
     * entry's name between "\n " separators. With five entries, indices 4, 3 and 2 are used.
     */
    private void buildDescription()
    {
        StringBuffer b = new StringBuffer();
        for(int i = entries.size()-1; i >= 0 && i >= (entries.size()-3); i--)
        {
            ChatMessage e = (ChatMessage)entries.elementAt(i);
            if(e.getType() != 0)
            { b.append(StringTable.getInstance().describeShort((short)25)).append(": "); }
            else
            { b.append(getContent().getBody()).append(": "); }

            b.append("\n ");
            b.append(e.getName());
            b.append("\n ");
        }
        cachedDescription = b.toString();
    }

    public Vector getTags()
    {
        return entries;
    }

    public boolean isChatBlocked()
    {
        return chatBlocked;
    }

    public void setChatBlocked(boolean newChatBlocked)
    {
      chatBlocked = newChatBlocked;
    }

    public boolean isPinned()
    {
        return false;
    }

    /**
     * Without an attachment the text comes from the string table: if the item is not loaded,
     * string 58 followed by the index formatted as a distance; if it is loaded, string 85 when
     * complete and string 84 when not.
     */
    public String getSummary()
    {
        if(getAttachment() == null)
        {
            if(!loaded)
            { return StringTable.getInstance().describeShort((short)58) + TextUtils.formatDistance(this.getIndex(), !AppConstants.METRIC_UNITS); }
            if(complete)
            { return StringTable.getInstance().describeShort((short)85); }
            else
            { return StringTable.getInstance().describeShort((short)84); }
        }
        // Called for its side effect of refreshing the label when the fix count or accuracy
        // changed.
        getDistance();
        return this.label;
    }

    /**
     * Records the accuracy so getDistance can tell when it changes. Below 100 the plain distance
     * is shown. Otherwise the range is distance minus and plus the accuracy; a lower end of 100 or
     * less gives string 83 followed by the upper end. Example: 250 with accuracy 200 gives string
     * 83 and 450, while 500 with accuracy 200 gives 300 to 700, shown as one value only if both
     * ends format alike with 700 as the base.
     */
    private String formatDistance()
    {
        lastRadius = context.getLocationAccuracy();
        if(lastRadius < 100)
        { return TextUtils.formatDistance(distance, !AppConstants.METRIC_UNITS); }

        float min = distance - lastRadius;
        float max = distance + lastRadius;
        if(min <= 100)
        { return StringTable.getInstance().describeShort((short)83) + TextUtils.formatDistance(max, !AppConstants.METRIC_UNITS); }

        String s1, s2, s3;
        s1 = TextUtils.formatDistanceWithBase(min, !AppConstants.METRIC_UNITS, max);
        s2 = TextUtils.formatDistanceWithBase(max, !AppConstants.METRIC_UNITS, max);
        s3 = TextUtils.formatUnit(max, !AppConstants.METRIC_UNITS);

        if(s1.equals(s2))
        { return StringTable.getInstance().describeShort((short)83) + s1 + s3; }
        else
        { return s1 + " - " + s2 + s3; }
    }


    /**
     * Cached until the entries change or copyFrom runs. With no entries and an own snippet, that
     * snippet is copied with its newlines turned into spaces. Otherwise the media blocks are
     * scanned in order and the first non-empty text is taken: for type 4, the newest entry's name
     * (only when entries exist); for type 3, the pair's first value; for type 2, the text; for
     * type 1, the review text. If none yields text, the snippet is empty.
     */
    public BaseAction getContentSnippet()
    {
        if(textCache == null)
        {
            //without chat entries the own snippet is reused, otherwise the text is taken from the content blocks
            if(super.getContentSnippet() != null && entries.isEmpty())
            {
                textCache = super.getContentSnippet().copy();
                ((TextSnippet)textCache).setText(TextUtils.replaceAll(((TextSnippet)textCache).getText(), "\n", " "));
            }
            else
            {
                TextSnippet snippet = new TextSnippet();
                ContentBlocks list = getMedia();
                final int len = list.getBlocks().length;
                String text = "";
                for(int i = 0; i < len; i++)
                {
                    AbstractMessage msg = list.getBlocks()[i];
                    if(msg.getType() == 4 && entries.size() > 0)
                    {
                        ChatMessage e = (ChatMessage)entries.elementAt(entries.size()-1);
                        text = e.getName(); }
                    else if(msg.getType() == 3)
                    { text = ((NamedPairMessage)msg).getFirst(); }
                    else if(msg.getType() == 2)
                    { text = ((TextMessage)msg).getText(); }
                    else if(msg.getType() == 1)
                    { text = ((ReviewContentBlock)msg).getReviewText(); }

                    if(!text.equals(""))
                    { break; }
                }

                snippet.setText(TextUtils.replaceAll(text, "\n", " "));
                textCache = snippet;
            }
        }
        return textCache;
    }

    /*
     * Builds the list of content blocks lazily and caches it.
     */
    public ContentBlocks getMedia()
    {
        if(itemCache == null)
        {
            itemCache = new ContentBlocks();
            ContentBlocks list = getContentBlockList();

            // With no source blocks the list gets placeholder blocks: a ChatBlock first when
            // entries exist, then a reference block built on an empty ShortArrayPairMessage,
            // chosen by bit 1 of the content flags.
            if(list == null || list.getBlocks() == null || list.getBlocks().length < 1)
            {
                final boolean hasTags = (entries.size() > 0);

                AbstractMessage[] blocks = new AbstractMessage[hasTags ? 2 : 1];

                //add chat data dynamically
                if(hasTags)
                { blocks[0] = new ChatBlock(this); }

                //make sure that our dummy data has 'refs' or 'translators' block type set, according to item flags:
                if((getContent().getFlags() & 1) != 0)
                { blocks[blocks.length-1] = new ReferenceContentBlock(this, new ShortArrayPairMessage()); }
                else
                { blocks[blocks.length-1] = new ReferenceTranslatorContentBlock(this, new ShortArrayPairMessage()); }

                itemCache.setBlocks(blocks);
            }
            else
            {
                final AbstractMessage[] l = list.getBlocks();
                final int len = l.length;
                final boolean hasTags = (entries.size() > 0);

                // Example: three source blocks plus existing entries give four blocks, with h
                // running one ahead of i after the ChatBlock.
                AbstractMessage[] blocks = new AbstractMessage[hasTags ? len+1 : len];
                int h = 0;

                //add chat data dynamically
                if(hasTags)
                {
                    blocks[h++] = new ChatBlock(this);
                }

                for(int i = 0; i < len; i++, h++)
                {
                    //if this is a message only - translate it into refs
                    if(l[i].getType() == 0)
                    {
                        // Source blocks of type 0 are wrapped as reference blocks.
                        // ReferenceContentBlock needs both bit 1 of the content flags and a
                        // non-null sender; otherwise ReferenceTranslatorContentBlock is used.
                        if((getContent().getFlags() & 1) != 0 && getContent().getSender() != null)
                        { blocks[h] = new ReferenceContentBlock(this, (ShortArrayPairMessage) l[i]); }
                        else
                        { blocks[h] = new ReferenceTranslatorContentBlock(this, (ShortArrayPairMessage) l[i]); }
                    }
                    else
                    { blocks[h] = l[i]; }
                }

                itemCache.setBlocks(blocks);
            }
        }
        return itemCache;
    }

    public String getCategory()
    {
        if (getContent() == null)
        { return ""; }

        // An empty cached description is rebuilt on every call as well. It comes from the title
        // stripped of HTML when there are no entries, and from buildDescription otherwise.
        if ((cachedDescription == null) || (cachedDescription.equals("")))
        {
            if (entries == null || entries.size() < 1)
            { cachedDescription = TextUtils.stripHtml(getContent().getTitle()); }
            else
            { buildDescription(); }
        }
        return cachedDescription;
    }

    public String getBody()
    {
        if (getContent() == null)
        { return ""; }

        // Stripped of HTML once and kept until copyFrom clears it.
        if (cachedName == null)
        { cachedName = TextUtils.stripHtml(getContent().getBody()); }
        return cachedName;
    }

    public String getUrl()
    {
        if (getContent() == null)
        { return ""; }
        return getContent().getSender();
    }

    /**
     * Read state is bit 0x20 of the content flags; an item without content counts as read exactly
     * when it has an attachment.
     */
    public boolean isRead()
    {
        if (getContent() == null)
        { return (getAttachment() != null); }
        return ((getContent().getFlags() & 0x20) != 0);
    }

    public boolean isLocked()
    {
        return super.isLocked();
    }

    public void setAttachment(PositionHolder holder)
    {
        version--;
        super.setAttachment(holder);
    }

    public boolean getLoaded()
    {
        return loaded;
    }

    public void setLoaded(boolean l)
    {
        loaded = l;
    }

    public Vector3 getLocation()
    {
        AbstractEntry entry = getOnExecute();
        // A location is given only when there is an attachment and the execute action is of kind
        // 7, or is a kind 3 group that holds an action of type 7; otherwise the result is null.
        if(getAttachment() != null && (entry.getKind() == 7 || (entry.getKind() == 3 && ((ActionGroup)entry).hasActionType((byte)7))))
        { return getAttachment().getLocation(); }
        return null;
    }

    protected void setComplete(boolean c)
    {
        this.complete = c;
    }

    public int getRevision()
    {
        return revision;
    }

    public void setRevision(int revision)
    {
        this.revision = revision;
    }

    public int getSourceHash()
    {
        return sourceHash;
    }

    public void setEntries(Vector e)
    {
        // A null vector is ignored and the current entries are kept. The given Vector itself is
        // stored, so the caller's later changes to it show up here without clearing any cache.
        if(e == null)
        { return; }
        if(itemCache != null && !itemCache.hasBlockType((byte)4))
        { itemCache = null; }
        textCache = null;
        this.entries = e;
        cachedDescription = null;
    }

    public boolean getComplete()
    {
        return complete;
    }
}
