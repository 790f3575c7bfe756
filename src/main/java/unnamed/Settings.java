/*
 * Holds the push connection's identity and tracking addresses on top of the reconnect and ping
 * timings kept by PheromoneParameters. Serialization is handed to the StreamCodec passed in, so
 * the stored layout is defined there, not here.
 */
package unnamed;

import java.io.IOException;

/**
 * Settings of the push connection, stored by StreamCodec.writeSettings: label = service name,
 * title = client id, name = token, names = tracking addresses; the request timeout is the ping wait.
 */
public class Settings extends PheromoneParameters implements Element
{
  private String serviceName;
  private String clientId;
  private String token;
  private String[] addresses;

  public Settings()
  {
  }

  /**
   * The five timings go to the superclass first, and the four strings follow in reverse of field
   * order; since three of them are plain Strings, a swapped argument still compiles.
   */
  public Settings(int reconnectMin, int reconnectMax, int problemsToMax, int pingPeriod, int pingWait, String[] addresses, String token, String clientId, String serviceName)
  {
    super(reconnectMin, reconnectMax, problemsToMax, pingPeriod, pingWait);
    this.addresses = addresses;
    this.token = token;
    this.clientId = clientId;
    this.serviceName = serviceName;
  }

  public String getServiceName() { return serviceName; }
  public void setServiceName(String v) { serviceName = v; }
  public String getClientId() { return clientId; }
  public void setClientId(String v) { clientId = v; }
  public String getToken() { return token; }
  public void setToken(String v) { token = v; }
  public String[] getAddresses() { return addresses; }
  public void setAddresses(String[] v) { addresses = v; }

  public void writeTo(StreamCodec codec) throws IOException
  {
    codec.writeSettings(this);
  }

  public void readFrom(StreamCodec codec) throws IOException
  {
    codec.readSettings(this);
  }

  public String toString()
  {
    // Only whether a token is set is shown, and the addresses are left out.
    return super.toString() + ", clientId=" + clientId + ", serviceName=" + serviceName + ", token set=" + (token != null);
  }
}
