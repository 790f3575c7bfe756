package unnamed;

/**
 * Static helpers that resample a packed pixel array by nearest-neighbour lookup.
 */
public final class PixelScaler {

    private PixelScaler() {}

    public static final int[] scale(int[] p, int w, int h, int srcWidth, int srcHeight) {
        int[] q = new int[w * h];
        scaleInto(p, w, h, srcWidth, srcHeight, q);
        return q;
    }

    public static final void scaleInto(int[] p, int w, int h, int srcWidth, int srcHeight, int[] q) {
        int i = 0, line = 0, size = p.length, qLength = q.length;
        // Ratios are kept in hundredths, so 100 px up to 200 px gives 200. A zero srcWidth or srcHeight
        // throws ArithmeticException.
        final int
        vertFactor = h * 100 / srcHeight,
        horizFactor = w * 100 / srcWidth;
        
        for (int x = 0; x < qLength; x++) {
            i = x % w;
            line = x / w;
            int j = srcWidth * (line * 100 / vertFactor) + i * 100 / horizFactor;
            // Clamp so the computed index never reads past either end of the source.
            if (j >= size) j = size - 1;
            if (j < 0) j = 0;
            q[x] = p[j];
        }
    }

}
