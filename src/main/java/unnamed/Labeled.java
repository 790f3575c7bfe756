/*
 * Declares one accessor for an object's text label.
 */
package unnamed;

public interface Labeled
{
    String getLabel();
}
