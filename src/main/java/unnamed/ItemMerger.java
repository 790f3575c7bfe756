/*
 * Merges an update list into an existing FieldList through a reused Hashtable keyed by the fields
 * themselves, so TypedField equality and hashing decide which entries correspond. A field of type
 * 10 deletes its match; any other field is added, or replaces a stored field it does not match.
 * The old list is updated in place, or created when it was null, only when something changed;
 * otherwise it is returned as given, which may be null. newList must not be null.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class ItemMerger {
    private Hashtable entries = new Hashtable();

    public FieldList merge(FieldList oldList, FieldList newList) {
        TypedField[] toAdd = newList.getFields();
        copyInto(this.entries, oldList);
        boolean listChanged = false;
        int n = toAdd.length;
        for (int i = 0; i < n; i++) {
            TypedField currentField = toAdd[i];
            TypedField currentOldField = (TypedField)this.entries.get(currentField);
            // type 10 marks a field for removal
            if (currentField.getType() == (byte)10) {
                if (currentOldField != null) {
                    this.entries.remove(currentField);
                    listChanged = true;
                }
            } else if ((currentOldField == null) || (!currentOldField.matches(currentField))) {
                this.entries.put(currentField, currentField);
                listChanged = true;
            }
        }
        // The result follows Hashtable enumeration order, not input order.
        if (listChanged) {
            TypedField[] fields = new TypedField[this.entries.size()];
            Enumeration elements = this.entries.elements();
            n = 0;
            while (elements.hasMoreElements()) {
                fields[(n++)] = ((TypedField)elements.nextElement());
            }
            if (oldList == null) {
                oldList = new FieldList(fields);
            } else {
                oldList.setFields(fields);
            }
        }
        return oldList;
    }

    private void copyInto(Hashtable entries, FieldList list) {
        entries.clear();
        if (list == null) {
            return;
        }
        TypedField[] fields = list.getFields();
        int n = fields.length;
        for (int i = 0; i < n; i++) {
            TypedField field = fields[i];
            // With duplicates in the old list, the first occurrence is kept.
            if (!entries.containsKey(field)) {
                entries.put(field, field);
            }
        }
    }
}
