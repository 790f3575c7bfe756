/*
 * Persistable that also reports a byte type code for its kind of message.
 */
package unnamed;

public abstract interface TypedMessage extends Persistable
{
  public abstract byte getType();
}
