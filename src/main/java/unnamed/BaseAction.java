/*
 * Base for actions that report a byte type and can produce a copy of themselves.
 */
package unnamed;

public abstract class BaseAction implements ExtendedCallback {

    public abstract byte getType();

    public abstract BaseAction copy();
}
