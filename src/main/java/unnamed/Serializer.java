/*
 * Converts objects to and from bytes, for the object types it accepts.
 */
package unnamed;

public interface Serializer{
	Object deserialize(byte[] data);
	byte[] serialize(Object obj);
	Object newInstance();
	boolean accepts(byte objectType);
}
