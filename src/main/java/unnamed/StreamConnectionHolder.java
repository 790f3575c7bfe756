/*
 * Adapts a StreamConnection to the Connection interface. Each stream is opened on its first
 * request and cached. close shuts the input stream, then the output stream, then the connection.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;

/**
 * Wrapper for CLDC {@link javax.microedition.io.StreamConnection} connection class.
 * 
*/
public class StreamConnectionHolder implements Connection {

    private StreamConnection connection;
    private InputStream inputStream;
    private OutputStream outputStream;

    public StreamConnectionHolder(StreamConnection connection) {
        this.connection = connection;
    }

    public InputStream getInputStream() throws IOException {
        // Each stream is opened once and cached; later calls return the same stream, even after
        // close.
        if (inputStream == null) {
            inputStream = connection.openInputStream();
        }
        return inputStream;
    }

    public OutputStream getOutputStream() throws IOException {
        // The output stream uses the same open-once caching as the input stream.
        if (outputStream == null) {
            outputStream = connection.openOutputStream();
        }
        return outputStream;
    }

    /**
     * Each close has its own try, so a failure on one stream does not stop the rest. The
     * connection's catch takes any Exception. The fields are not cleared.
     */
    public void close() {
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException ex) {
            }
        }
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException ex) {
            }
        }
        if (connection != null) {
            try {
                connection.close();
            } catch (Exception e) {
            }
        }
    }
}
