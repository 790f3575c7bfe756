/*
 * Contract for an object exposing one int value to read and replace.
 */
package unnamed;

public interface IntHolder {

	int getValue();

	void setValue(int value);
}
