package unnamed;

/**
 * Link of LruExpiringCache's list: the value, its expiry minute (expiration index) and the time it
 * was first put.
 */
public class ListEntry {
    long time;
    int expirationIndex;
    int value;
    ListEntry newer;
    ListEntry older;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getExpirationIndex() {
        return expirationIndex;
    }

    public void setExpirationIndex(int expirationIndex) {
        this.expirationIndex = expirationIndex;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String toString() {
        return value + " (expires at minute " + expirationIndex + ", since " + time + ")";
    }
}
