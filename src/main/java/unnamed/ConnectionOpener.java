package unnamed;

import java.io.IOException;

/**
 * Opens the connections of an OpenConnectionClient; none is opened while it is not ready.
 */
public interface ConnectionOpener {
    Connection open(OpenConnectionClient client) throws IOException;

    boolean isReady();
}
