package unnamed;

/**
 * Loads named resources either as string lists or as raw bytes.
 */
public interface ResourceProvider {

	String[] loadStrings(String name);


	byte[] loadBytes(String name);

}
