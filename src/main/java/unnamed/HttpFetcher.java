/*
 * Fetches a URL with an HTTP GET and returns its body as bytes. It can also return the body as
 * lines, decoded as UTF-8 with \r removed and split on \n. loadStrings builds on loadBytes, and
 * any status but 200 throws IOException.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * GET requests over MIDP's HttpConnection: the answer as lines or as raw bytes. Anything but 200
 * OK is an IOException.
 */
public class HttpFetcher implements ResourceProvider {

    public String[] loadStrings(String url) throws IOException {
        return TextUtils.splitByChar(TextUtils.replaceAll(new String(loadBytes(url), "UTF-8"), "\r", ""), '\n');
    }

    public byte[] loadBytes(String url) throws IOException {
        HttpConnection c = (HttpConnection) Connector.open(url);
        InputStream in = null;
        try {
            c.setRequestMethod(HttpConnection.GET);
            if (c.getResponseCode() != HttpConnection.HTTP_OK) {
                throw new IOException("HTTP " + c.getResponseCode() + " for " + url);
            }
            in = c.openInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int n;
            // read returns -1 at end of stream, and the loop also stops on a 0 read.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            if (in != null) {
                in.close();
            }
            c.close();
        }
    }
}
