/*
 * Wraps one named RMS record store, reading each record's length-prefixed key into a Hashtable of
 * RecordEntry objects.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

class RecordStoreFile {
	private String name;
	private int sizeAvailable = 0;
	
	/**
	 * Opens the store, creating it if missing, only to record its free space, then closes it, so
	 * sizeAvailable is a snapshot that loadEntries does not refresh.
	 */
	public RecordStoreFile(String name) throws RecordStoreException {
		this.name = name;
		RecordStore storeFile = RecordStore.openRecordStore(name, true); 
		sizeAvailable = storeFile.getSizeAvailable();
		storeFile.closeRecordStore();
	}
	
	public int getSizeAvailable() {
		return sizeAvailable;
	}
	
	public void setSizeAvailable(int sizeAvailable) {
		this.sizeAvailable = sizeAvailable;
	}
	
	public void loadEntries(Hashtable entries) throws RecordStoreException, IOException {
		RecordStore recordStore = RecordStore.openRecordStore(name, true);
		RecordEnumeration enumeration = recordStore.enumerateRecords(null, null, false);
		// Both buffers are reused across records and grow only when a record or key is larger, so
		// each record costs no new allocation unless it sets a new maximum.
		byte[] dataBuffer = new byte[1];
		byte[] keyBuffer = new byte[256];
		
		try {
			while (enumeration.hasNextElement()) {
				int nextRecordId = enumeration.nextRecordId();
				int recordSize = recordStore.getRecordSize(nextRecordId);
				if (recordSize > dataBuffer.length) {
					dataBuffer = new byte[recordSize];
				}
			
				int bytesRead = recordStore.getRecord(nextRecordId, dataBuffer, 0);
				ByteArrayInputStream byteArrayStream = new ByteArrayInputStream(dataBuffer);
				DataInputStream input = new DataInputStream(byteArrayStream);
				// Each record starts with an int key length followed by that many key bytes; a key
				// "ab" gives length 2 and a record of at least 6 bytes.
				int keyLength = input.readInt();
			
				if (keyLength > keyBuffer.length) {
					keyBuffer = new byte[keyLength];
				}
			
				input.read(keyBuffer, 0, keyLength);
				String key = new String(keyBuffer, 0, keyLength);
				RecordEntry entry = new RecordEntry(this, nextRecordId, key);
				// size is the whole record length, key prefix included, not just the data after
				// the key.
				entry.size = bytesRead;
				// A later record with the same key replaces the earlier entry in the table.
				entries.put(key, entry);
			}
		} finally {
			// Runs even when reading fails, so the enumeration is released and the store closed on
			// every path.
			enumeration.destroy();
			recordStore.closeRecordStore();
		}
	}
	
	static String nameOf(RecordStoreFile rmsf) {
		return rmsf.name;
	}
	
	static int sizeAvailableOf(RecordStoreFile rmsf) {
		return rmsf.sizeAvailable;
	}
}
