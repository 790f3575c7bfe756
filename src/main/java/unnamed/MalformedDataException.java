/*
 * An IOException subtype with an optional message, so handlers catching IOException also receive
 * it.
 */
package unnamed;

import java.io.IOException;

public class MalformedDataException extends IOException {

	public MalformedDataException() {
		super();
	}

	public MalformedDataException(String message) {
		super(message);
	}
}
