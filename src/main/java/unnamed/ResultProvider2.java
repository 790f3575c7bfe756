package unnamed;

import java.io.IOException;

/**
 * Opens the connections of an OpenConnectionClient; none is opened while it is not ready.
 */
public interface ResultProvider2 {
    Connection open(OpenConnectionClient client) throws IOException;

    boolean isReady();
}
