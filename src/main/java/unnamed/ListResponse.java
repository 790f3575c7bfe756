package unnamed;

import java.io.IOException;

/**
 * List model holding main items and secondary items.
 */

public class ListResponse extends AbstractPersistable {

    private ChannelRequest[] items;
    private IntListMessage[] secondaryItems;

    /**
     * Standard Constructor.
     *
     * @param items
     * @param secondaryItems
     */
    public ListResponse(ChannelRequest[] items, IntListMessage[] secondaryItems) {
        // Both arrays are stored as given, not copied.
        this.items = items;
        this.secondaryItems = secondaryItems;
    }

    /**
     * Construct new instance.
     */
    public ListResponse() {
    }

    /**
     * {@inheritDoc}
     */
    public void readFrom(StreamCodec2 codec) throws IOException {
        // Skips a short-counted trailing list. This must stay paired with the zero short written
        // by writeTo.
        codec.readListResponse(this);
        codec.skipShortList();
    }

    /**
     * {@inheritDoc}
     */
    public void writeTo(StreamCodec2 codec) throws IOException {
        codec.writeListResponse(this);
        codec.writeZeroShort();
    }

    /**
     * {@inheritDoc}
     */
    public byte getType() {
        // Fixed type id 1 for this persistable.
        return 1;
    }

    /**
     * Get list of secondary items.
     */
    public IntListMessage[] getSecondaryItems() {

        return secondaryItems;
    }

    /**
     * Set list of secondary items.
     * @param secondaryItems A list with arrays.
     */
    public void setSecondaryItems(IntListMessage[] secondaryItems) {
        this.secondaryItems = secondaryItems;
    }

    /**
     * Retrieves the list of main items.
     *
     * @return An Array of all items in the List
     */
    public ChannelRequest[] getItems() {
        return items;
    }

    public void setItems(ChannelRequest[] items) {
        this.items = items;
    }
}
