/*
 * A Persistable that also reports a byte type code.
 */
package unnamed;

public interface TypedPersistable extends Persistable {
	byte getType();
}
