package unnamed;

/**
 * A failed request: the server's error code, or 21 when no reply came.
 */
public class ApiException extends RuntimeException {

    public ApiException(byte code) {
        super("api error " + code);
    }
}
