/*
 * Describes one stored record by its store, record id and key, with equality and hashing taken
 * from the key alone.
 */
package unnamed;

class RecordEntry {
	public RecordStoreFile owner;
	public int recordId;
	public String key;
	public int size;
	
	public RecordEntry(RecordStoreFile owner, int recordId, String key) {
		this.owner = owner;
		this.recordId = recordId;
		this.key = key;
	}
	
	/**
	 * Two entries with the same key are equal even when they belong to different stores or record
	 * ids.
	 */
	public int hashCode() {
		return key.hashCode();
	}
	
	public boolean equals(Object o) {
		if (!(o instanceof RecordEntry)) {
			return false;
		}
		
		return key.equals(((RecordEntry) o).key);
	}
}
