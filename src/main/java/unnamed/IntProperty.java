/*
 * Contract for an object whose int level can be read and set.
 */
package unnamed;

public interface IntProperty {

	int getLevel();

	void setLevel(int level);
}
