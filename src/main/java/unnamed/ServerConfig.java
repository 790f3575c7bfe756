/*
 * Keeps the socket URL for the server and maps error codes to message names.
 */
package unnamed;

public class ServerConfig {
	private static final String [] errorMessages = new String[5];
	static {
		errorMessages[0] = "ERROR_SERVER_TOO_LOADED";
		errorMessages[1] = "ERROR_IO_EXCEPTION";
		errorMessages[2] = "ERROR_OF_UNKNOWN_TYPE_OR_TARGET_NOT_CONNECTED_OR_COULDN_NOT_INSERT_PERSONAL_SERVICE_EVENT";
		errorMessages[4] = "ERROR_COULD_NOT_INSERT_PERSONAL_SERVICE_EVENT";
		errorMessages[3] = "ERROR_SOME_MODULE_DIDNT_ACCEPT_THE_REQUEST";
	}
	
	/**
	 * Codes run from 20 to 24, so code 22 reads index 2; any other code throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static String getErrorMessage(byte errorCode) {
		return errorMessages[errorCode-20];
	}
	
	private static int port = 31005;
	private static String host = "lookup.provider.example";
	
	/**
	 * Declared after port and host so that static initialization builds it from their values
	 * rather than null and 0.
	 */
	public static String socketUrl = buildSocketUrl();
	
	/**
	 * Each setter rebuilds socketUrl, so it always reflects the latest host and port.
	 */
	public static void setPort(int port) {
		ServerConfig.port = port;
		ServerConfig.socketUrl = buildSocketUrl();
	}
	
	public static void setHost(String host) {
		ServerConfig.host = host;
		ServerConfig.socketUrl = buildSocketUrl();
	}
	
	private static String buildSocketUrl() {
		return "socket://" + host + ":" + port;
	}
}
