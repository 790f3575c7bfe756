/*
 * Contract for something that reports a name and a byte type code.
 */
package unnamed;

public interface Labeled2 {

	String getName();

	byte getType();
}
