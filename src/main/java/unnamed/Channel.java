/*
 * Keeps a channel's current array of IntMessage items and merges incoming ChannelItem updates into
 * it. applyUpdates refills a lookup table from the held items, then for each update edits the
 * matching item's properties, removes the item, or adds a new one, telling an optional
 * ChannelListener about each case. When items are added or removed, the array is rebuilt from the
 * table. Subclasses, which createChannel picks by kind byte, learn of any change through
 * onItemsChanged. The two Hashtables are reused across calls and cleared before each use.
 */
package unnamed;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class Channel implements Element {
    private int sourceId;
    private IntMessage[] items;
    private Hashtable itemMap = new Hashtable();
    private Hashtable propertyMap = new Hashtable();
    private Vector pending = new Vector();

    /**
     * Any kind outside 0 to 2 throws a RuntimeException rather than returning null.
     */
    public static Channel createChannel(byte kind) {
        Channel value = null;
        switch (kind) {
        case 0:
            value = new IndexedSelection();
            break;

        case 1:
            value = new RealtimeChannel();
            break;

        case 2:
            value = new TimedEvent();
            break;

        default:
            throw new RuntimeException("unknown channel type " + kind);
        }
        return value;
    }

    public int getItemCount() {
        return items == null? 0 : items.length;
    }

    public Channel(int id) {
        this.sourceId = id;
    }

    public Channel() {
    }

    public abstract byte getKind();


    public int getSourceId() {
        return sourceId;
    }

    public void setSourceId(int sourceId) {
        this.sourceId = sourceId;
    }

    public IntMessage[] getItems() {
        return items;
    }

    public void setItems(IntMessage[] items) {
        this.items = items;
    }

    /**
     * Only kind 1, which createChannel maps to RealtimeChannel, counts as realtime.
     */
    protected boolean isRealtime() {
        return getKind() == 1;
    }


    private String describeItems(ChannelItem[] items) {
        StringBuffer buf = new StringBuffer();
        int n = items == null? 0 : items.length;
        for (int i = 0; i < n; i++) {
            if (buf.length() > 0) {
                buf.append(", ");
            }
            buf.append(items[i]);
        }
        return buf.toString();
    }

    /**
     * value is stamped on every item this call creates or whose properties it rebuilds. Held items
     * are looked up with the update's ChannelItem as key against IntMessage keys, so matching
     * depends on how those types hash and compare.
     */
    protected void applyUpdates(ChannelItem[] updatedItems, ChannelListener listener, int value) {
        // The table is refilled from the current items array at the start of every call, so it
        // never keeps entries from an earlier call.
        fillItemTable(itemMap, items);

        int nitems = updatedItems == null? 0 : updatedItems.length;
        boolean listChanged = false;
        boolean createdNewMessage = false;
        for (int iitem = 0; iitem < nitems; iitem++) {
            ChannelItem newItemData = updatedItems[iitem];
            IntMessage oldItemMessage = (IntMessage) itemMap.get(newItemData);
            if (oldItemMessage != null) {
                TypedField[] freshProperties = newItemData.getProperties().getFields();
                FieldList oldItemProperties = oldItemMessage.getProperties();
                //rebuild old properties
                fillPropertyTable(propertyMap, oldItemProperties.getFields());
                // rebuilt marks that at least one property of this item was removed or replaced,
                // so the item needs a fresh FieldList.
                boolean rebuilt = false;
                for (int iprop = 0; iprop < freshProperties.length; iprop++) {
                    TypedField freshProperty = freshProperties[iprop]; //we got updated one
                    TypedField oldProperty = (TypedField) propertyMap.get(freshProperty);
                    // A full-match property is only logged at level 6 and otherwise skipped; the
                    // loop goes on with the next property.
                    boolean foundAsDeleted = MessageChecks.isFullMatch(freshProperty);
                    if (foundAsDeleted) {
                        if (Log.isLoggable(6)) {
                            Log.log(6, "[Channel] TODO Please fix me!!!!! receving nulled deleted field -- should never happen on client: "
                                  + newItemData + ", allUpdatedItems: " + describeItems(updatedItems) + ", allOldItems: " + describeItems(items));
                        }
                    } else {
                        // A type-ten property deletes the matching old property. If the item never
                        // had it, nothing changes and rebuilt keeps its earlier value.
                        if (MessageChecks.hasTypeTen(freshProperty)) {
                            if (oldProperty != null) {
                                //remove old Property from target Item
                                rebuilt = true;
                                propertyMap.remove(freshProperty);
                            }
                        } else {
                            // A class-three property removes the whole item and ends the scan of
                            // its properties. rebuilt is reset, so no update event follows the
                            // removal event even if earlier properties in this update changed.
                            if (MessageChecks.hasClassThree(freshProperty)) {
                                //the whole item goes away
                                itemMap.remove(newItemData);
                                rebuilt = false;
                                listChanged = true;
                                if (listener != null) {
                                    listener.onItemRemoved(oldItemMessage, sourceId, isRealtime());
                                }
                                break;
                            } else {
                                // Only a missing or differing property counts as a change, so
                                // resending an identical property neither rebuilds the item nor
                                // fires onItemsUpdated.
                                if ((oldProperty == null) || (!oldProperty.matches(freshProperty))) {
                                    rebuilt = true;
                                    propertyMap.put(freshProperty, freshProperty);
                                }
                            }
                        }
                    }
                }
                if (rebuilt) {
                    createdNewMessage = true;
                    // The new property array is filled in Hashtable enumeration order, so the
                    // item's property order can differ from the order received.
                    int npropTable = propertyMap.size();
                    TypedField[] fullNewSetOfProperties = new TypedField[npropTable];
                    int j = 0;
                    for (Enumeration en = propertyMap.elements(); en.hasMoreElements(); ) {
                        fullNewSetOfProperties[j++] = (TypedField) en.nextElement();
                    }
                    // The previous FieldList is kept so the listener gets both old and new
                    // properties. The IntMessage itself is edited in place, which is why the item
                    // array needs no rebuild for this case.
                    FieldList oldProps = oldItemMessage.getProperties();
                    oldItemMessage.setProperties(new FieldList(fullNewSetOfProperties));
                    oldItemMessage.setValue(value);
                    if (listener != null) {
                        boolean realtime = isRealtime();
                        //fire change message
                        listener.onItemsUpdated(oldProps, oldItemMessage, sourceId, realtime);
                    }
                }
            } else {
                // A non-null MessageChecks.create result marks the update as a deletion; with no
                // held item to delete, it is only logged and nothing is added.
                if (MessageChecks.create(newItemData.getProperties()) != null) {
                    //deletion of an item that is not held here
                    if (Log.isLoggable(6)) {
                        Log.log(6, "[Channel] TODO Please fix me!!!!! non-existing channel item is deleted: " + newItemData);
                    }
                } else {
                    //put new item in the map
                    IntMessage im = new IntMessage(newItemData, value);
                    // Keying the new message by itself lets a later update in the same call look
                    // it up the same way as a held item.
                    itemMap.put(im, im);
                    //raise flag that list was changed
                    listChanged = true;
                    //and fire a call to listener
                    if (listener != null) {
                        listener.onItemChanged(im, sourceId, isRealtime());
                    }
                }
            }
        }
        //rebuild the item list - call to onItemsChanged
        if (listChanged) {
            // The array is rebuilt only when items were added or removed. Its order follows
            // Hashtable enumeration, not the previous array.
            IntMessage[] newList = new IntMessage[itemMap.size()];
            Enumeration items = itemMap.elements();
            int i = 0;
            for (; items.hasMoreElements(); i++) {
                newList[i] = (IntMessage) items.nextElement();
            }
            setItems(newList);
            onItemsChanged();
        } else if (createdNewMessage) {
            //only properties of existing items changed
            onItemsChanged();
        }
        // onStateChanged fires once per call, even when updatedItems is null or empty or nothing
        // changed.
        if (listener != null) {
            listener.onStateChanged(this, isRealtime());
        }
    }

    /**
     * When fields repeat, the first one is kept, because a later equal key is skipped;
     * fillItemTable follows the same rule and leaves the table empty for a null array.
     */
    private void fillPropertyTable(Hashtable map, TypedField[] fields) {
        map.clear();
        for (int i = 0; i < fields.length; i++) {
            TypedField tf = fields[i];
            if (!map.containsKey(tf)) {
                map.put(tf, tf);
            }
        }
    }

    private void fillItemTable(Hashtable map, IntMessage[] items) {
        map.clear();
        if (items != null) {
            for (int i = 0; i < items.length; i++) {
                IntMessage im = items[i];
                if (!map.containsKey(im)) {
                    map.put(im, im);
                }
            }
        }
    }

    protected abstract void onItemsChanged();


    public void readFrom(StreamCodec dec) throws IOException {
        dec.readRecord(this);
    }

    public void writeTo(StreamCodec enc) throws IOException {
        enc.writeRecord(this);
    }
}
