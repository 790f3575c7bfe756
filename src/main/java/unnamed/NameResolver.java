package unnamed;

/**
 * Resolves numeric codes to names
 */
public interface NameResolver {

	/**
	 * Gets the name for a short code
	 * 
	 * @param code the code
	 * @return the name
	 */
	String describeShort(short code);

	/**
	 * Gets the name for a byte code
	 * 
	 * @param code the code
	 * @return the name
	 */
	String describeByte(byte code);

}
