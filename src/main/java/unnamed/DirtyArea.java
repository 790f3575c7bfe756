/*
 * Grows one bounding rectangle from every area passed to include. The minimum corners start at
 * Integer.MAX_VALUE and the maximum corners at Integer.MIN_VALUE, so the first include sets all
 * four and later ones only widen. The getters return 0 while a bound is still at its start value.
 * Example: include(10,5,20,10) then include(0,8,5,5) gives min (0,5), width 30 and height 10.
 */
package unnamed;

/**
 * Accumulates the bounding rectangle of all areas added to it.
 */
public class DirtyArea {

    private int minX;

    private int minY;

    private int maxX;

    private int maxY;

    /**
     * Read by isSet; reset clears it, and the constructor relies on its default false.
     */
    private boolean hasPoints;

    public DirtyArea() {
        minX = 0x7fffffff;
        minY = 0x7fffffff;
        maxX = 0x80000000;
        maxY = 0x80000000;
    }

    public void reset() {
        minX = 0x7fffffff;
        minY = 0x7fffffff;
        maxX = 0x80000000;
        maxY = 0x80000000;
        hasPoints = false;
    }

    public void include(int x, int y, int width, int height) {
        if (x < minX) {
            minX = x;
        }
        if (y < minY) {
            minY = y;
        }
        if (x + width > maxX) {
            maxX = x + width;
        }
        if (y + height > maxY) {
            maxY = y + height;
        }
        hasPoints = true;
    }

    public boolean isSet() {
        return hasPoints;
    }

    public int getMinX() {
        if (minX == 0x7fffffff) {
            return 0;
        } else {
            return minX;
        }
    }

    public int getMinY() {
        if (minY == 0x7fffffff) {
            return 0;
        } else {
            return minY;
        }
    }

    public int getWidth() {
        if (maxX == 0x80000000) {
            return 0;
        } else {
            return maxX - minX;
        }
    }

    public int getHeight() {
        if (maxY == 0x80000000) {
            return 0;
        } else {
            return maxY - minY;
        }
    }
}
