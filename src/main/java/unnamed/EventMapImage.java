/*
 * Shows a placeholder until reset fetches a static map of the position. The map is centred and
 * marked on that point. reset then swaps in the decoded image, sets ready and tells its single
 * observer. Without a position, reset does nothing; a failed load is logged and the placeholder
 * stays.
 */
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * The map of an event's position, w x h pixels, from the static map service (no position: the
 * placeholder stays).
 */
public class EventMapImage implements MapImage {
    private final Vector3 position;
    private final int width;
    private final int height;
    private Object current;
    private boolean ready;
    /**
     * Only one observer is held, so adding another replaces the first.
     */
    private ValueObserver listener;

    public EventMapImage(Vector3 position, Object placeholder, int width, int height) {
        this.position = position;
        this.current = placeholder;
        this.width = width;
        this.height = height;
    }

    public void reset() {
        if (position == null) {
            return;
        }
        String where = position.getX() + "," + position.getY();
        // For example, a 240x120 map at x 52, y 13 appends
        // center=52,13&zoom=15&size=240x120&markers=52,13 to the base prefix.
        String url = StringTable.getInstance().describeByte((byte) 12) + "center=" + where
                + "&zoom=15&size=" + width + "x" + height + "&markers=" + where;
        try {
            // The fetch blocks the calling thread until all bytes arrive or it fails.
            byte[] bytes = new HttpFetcher().loadBytes(url);
            current = Image.createImage(bytes, 0, bytes.length);
            ready = true;
        } catch (Exception e) {
            Log.log(6, "[ResizableCanvas] loading the map failed: " + url, e);
            return;
        }
        if (listener != null) {
            listener.onValueReady(this);
        }
    }

    public Object getCurrent() {
        return current;
    }

    public void addObserver(ValueObserver observer) {
        listener = observer;
    }

    public void removeObserver(ValueObserver observer) {
        if (listener == observer) {
            listener = null;
        }
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isClosed() {
        return false;
    }
}
