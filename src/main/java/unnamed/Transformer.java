/*
 * Transforms long values using packed bytes; can be enabled or disabled.
 */
package unnamed;

public interface Transformer {

    public long[] transform(long[] values, byte[] packed);

    public long[] getValues();

    public void setEnabled(boolean flag);
}
