package unnamed;

/**
 * Link of LruExpiringCache's list: the value (count), its expiry minute (index) and the time it
 * was first put.
 */
public class ListEntry {
    long time;
    int index;
    int count;
    ListEntry newer;
    ListEntry older;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String toString() {
        return count + " (expires at minute " + index + ", since " + time + ")";
    }
}
