/*
 * Keeps the home mobile country code for an analytics client, persisted as a 4-byte big-endian int
 * under the record key "home_MCC". init must run before getInstance returns an instance, and a
 * value of -1 means no code is known.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HomeMccStore {
    private static HomeMccStore instance;
    
    private AnalyticsClient client = null;
    private RecordStore2 recordStore;
    
    private int homeMcc = -1;
    
    public static HomeMccStore getInstance() {
		return instance;
    }

    /**
     * Makes the instance for this client and loads the home MCC it stored.
     */
    public static void init(AnalyticsClient client) {
		instance = new HomeMccStore();
		instance.client = client;
		instance.recordStore = client.getRecordStore();
		byte[] data = instance.recordStore == null ? null : instance.recordStore.get("home_MCC");
		if (data != null) {
		    // Rebuilds the big-endian int that DataOutputStream.writeInt wrote in storeHomeMcc;
		    // only the high byte keeps its sign.
		    instance.homeMcc = (data[0] << 24) | ((data[1] & 0xff) << 16) | ((data[2] & 0xff) << 8) | (data[3] & 0xff);
		}
    }
    
    public void setHomeMcc(int newHomeMcc) {
		if (recordStore != null) {
		    // Only the first value is written to the store. A later, different value replaces the
		    // field and toggles the client's session state but is not stored: with 262 first and
		    // 310 next, 310 is held in memory and 262 stays persisted. Without a record store the
		    // call does nothing.
		    if (homeMcc == -1) {
		    	homeMcc = newHomeMcc;
		    	storeHomeMcc(newHomeMcc);
		    }
		    if (newHomeMcc != homeMcc) {
		    	homeMcc = newHomeMcc;
		    	client.toggleSessionState();
		    }
		}
    }
    
    private void storeHomeMcc(int newHomeMcc) {
		try {
		    final ByteArrayOutputStream bao = new ByteArrayOutputStream();
		    DataOutputStream dout = new DataOutputStream(bao);
		    dout.writeInt(newHomeMcc);        
		    recordStore.put("home_MCC",bao.toByteArray());
		    dout.close();
		    bao.close();
		} catch (final IOException e) {
		    Log.log(6,"Exception while storing \"home MCC\"",e);
		}
    }	
}
