package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class HomeMccStore {
    private static HomeMccStore instance;
    
    private AnalyticsClient store = null;
    private RecordStore2 recordStore;
    
    private int homeMcc = -1;
    
    public static HomeMccStore getInstance() {
		return instance;
    }
    
    /**
     * Does nothing without a record store. -1 means unset: the first value is persisted, and a
     * later different value updates memory and toggles the session state without being persisted.
     */
    public void setHomeMcc(int newHomeMcc) {
		if (recordStore != null) {
		    if (homeMcc == -1) {
		    	homeMcc = newHomeMcc;
		    	storeHomeMcc(newHomeMcc);
		    }
		    if (newHomeMcc != homeMcc) {
		    	homeMcc = newHomeMcc;
		    	store.toggleSessionState();
		    }
		}
    }
    
    private void storeHomeMcc(int newHomeMcc) {
		try {
		    final ByteArrayOutputStream bao = new ByteArrayOutputStream();
		    DataOutputStream dout = new DataOutputStream(bao);
		    // Stored under "home_MCC" as a 4-byte big-endian int. IO errors are logged, not
		    // thrown.
		    dout.writeInt(newHomeMcc);        
		    recordStore.saveRecord("home_MCC",bao.toByteArray());
		    dout.close();
		    bao.close();
		} catch (final IOException e) {
		    Log.log(6,"Exception while storing \"home MCC\"",e);
		}
    }	
}
