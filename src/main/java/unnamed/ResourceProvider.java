/*
 * Contract for loading a named resource as strings or raw bytes; either load may throw
 * IOException.
 */
package unnamed;

public interface ResourceProvider {

	String[] loadStrings(String name) throws java.io.IOException;


	byte[] loadBytes(String name) throws java.io.IOException;

}
