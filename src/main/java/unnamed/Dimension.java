package unnamed;

/**
 * A style length: either absolute pixels or a percentage of a base length.
 */
public class Dimension {
    private final int value;
    private final boolean percentage;

    public Dimension(int value, boolean percentage) {
        this.value = value;
        this.percentage = percentage;
    }

    public boolean isPercentage() {
        return percentage;
    }

    /** Pixels for this length; a percentage is taken of base (50 % of 240 gives 120). */
    public int resolve(int base) {
        return percentage ? value * base / 100 : value;
    }
}
