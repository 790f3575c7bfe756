/*
 * Holds TypedField definitions, added in batches and found by short id.
 */
package unnamed;

public interface PropertyRegistry {
	public void addProperties(TypedField[] fieldIds);
	
	public void clear();

	public TypedField getProperty(short id);

}
