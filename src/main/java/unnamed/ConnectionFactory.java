/*
 * Implements ResourceFactory on the Java ME Connector: open wraps a stream connection, and create
 * returns a new HttpFetcher on each call.
 */
package unnamed;

import java.io.IOException;
import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

public class ConnectionFactory
  implements ResourceFactory
{
  public Connection open(String name) throws IOException
  {
    return new StreamConnectionHolder((StreamConnection)Connector.open(name));
  }

  public ResourceProvider create()
  {
    return new HttpFetcher();
  }
}
