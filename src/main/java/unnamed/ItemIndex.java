/*
 * Contract for a store of channel entries that takes in several kinds of incoming records, answers
 * lookups by position or long id, and can be cleared, flushed, reordered and compacted.
 */
package unnamed;

public interface ItemIndex {
    void addChange(Transformer tr);

    void addItemDefinition(IndexedRecord r);

    void addNotice(Record notice);

    void addConfig(FieldListTransaction cfg);

    void removeNotice(Record notice);

    void clearAll();

    void flush();

    int getSize();

    int getPairIndex(int idx, int position);

    void fillIndices(int idx, int[] dst);

    int getIndexAt(int ofs);

    int getCount();

    ChannelItem[] getEntries();

    void swapEntries(int src, int dst);

    void addTransaction(PersonalServiceTransaction txn);

    int indexOfId(long id);

    int lookupIndex(long id);

    void removeIds(long[] ids);

    void compact();
}
