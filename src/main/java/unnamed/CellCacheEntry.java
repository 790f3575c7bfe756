package unnamed;

import java.util.Date;

/**
 * A cell cache entry, chained to its neighbours through previous and next.
 */
public class CellCacheEntry {
	/**
	 * Estimated location coordinates.
	 */
	private Circle coord;

	/**
	 * Source that have been used to locate the user.
	 */
	private DataProvider provider;

	public CellCacheEntry previous;

	public CellCacheEntry next;

	/**
	 * Timestamp of current fix in milliseconds.
	 */
	private long timeStamp;

	public CellCacheEntry(Circle coord, long time) {
		this.coord = coord;
		this.timeStamp = time;
	}

	public void setProvider(DataProvider provider) {
		this.provider = provider;
	}

	public Circle getCoord() {
		return coord;
    }

	public DataProvider getProvider() {
        return provider;
    }
    
	public long getTimeStamp() {
        return timeStamp;
    }
    
	public boolean hasNoCoord() {
		return coord == null;
    }
	
	public String toString() {
		return "coord=" + coord + ", timeStamp=" + new Date(timeStamp);
    }

    /**
     * A fix without coordinates is fresh for 24 hours (86,400,000 ms), one with coordinates for 5
     * days (432,000,000 ms). Both products fit in an int. A future timestamp gives a negative age
     * and counts as fresh.
     */
    public boolean isFresh() {
        long ttl = System.currentTimeMillis() - timeStamp;
        if (hasNoCoord()) {
            return ttl <= 24*3600*1000;
        } else {
            return ttl <= 5*24*3600*1000;
        }
    }
}
