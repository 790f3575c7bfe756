package unnamed;

/**
 * Splits latitude (x, -90..90) and longitude (y, -180..180) into 2^scale rows and columns (scale
 * at most 15); cells are numbered row by row.
 */
public class TileGrid {

    public int tileIndex(double x, double y, byte scale) {
        int n = 1 << Math.min(scale, 15);
        return row(x, n) * n + (int) ((y + 180) / 360 * n) % n;
    }

    private static int row(double x, int n) {
        return Math.min((int) ((x + 90) / 180 * n), n - 1);
    }

    /**
     * The cell of the point and its neighbours; columns wrap around, rows stop at the poles.
     */
    public int[] getGridCellIds(double x, double y, byte scale) {
        int n = 1 << Math.min(scale, 15);
        int row = row(x, n);
        int col = (int) ((y + 180) / 360 * n) % n;
        int[] ids = new int[9];
        int c = 0;
        for (int r = Math.max(row - 1, 0); r <= Math.min(row + 1, n - 1); r++) {
            for (int k = col - 1; k <= col + 1; k++) {
                ids[c++] = r * n + (k + n) % n;
            }
        }
        int[] out = new int[c];
        System.arraycopy(ids, 0, out, 0, c);
        return out;
    }
}
