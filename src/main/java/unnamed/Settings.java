package unnamed;

import java.io.IOException;

/**
 * Settings of the push connection, stored by StreamCodec.writeSettings under its names: width,
 * height, x, y, z = reconnect min, reconnect max, problems to max, ping period, ping wait; label =
 * service name, title = client id, name = token, names = tracking addresses.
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

  public Settings(int reconnectMin, int reconnectMax, int problemsToMax, int pingPeriod, int pingWait, String[] addresses, String token, String clientId, String serviceName)
  {
    super(reconnectMin, reconnectMax, problemsToMax, pingPeriod, pingWait);
    this.addresses = addresses;
    this.token = token;
    this.clientId = clientId;
    this.serviceName = serviceName;
  }

  /** Time to wait for the reply to a request: the server's response timeout. */
  public int getSynchTimeout() { return getTimeToWaitForPingResponseMillis(); }

  public int getWidth() { return getReconnectionTimeoutMinMillis(); }
  public void setWidth(int v) { setReconnectionTimeoutMinMillis(v); }
  public int getHeight() { return getReconnectionTimeoutMaxMillis(); }
  public void setHeight(int v) { setReconnectionTimeoutMaxMillis(v); }
  public int getX() { return getProblemsToReachMax(); }
  public void setX(int v) { setProblemsToReachMax(v); }
  public int getY() { return getPingPeriodMillis(); }
  public void setY(int v) { setPingPeriodMillis(v); }
  public int getZ() { return getTimeToWaitForPingResponseMillis(); }
  public void setZ(int v) { setTimeToWaitForPingResponseMillis(v); }
  public String getLabel() { return serviceName; }
  public void setLabel(String v) { serviceName = v; }
  public String getTitle() { return clientId; }
  public void setTitle(String v) { clientId = v; }
  public String getName() { return token; }
  public void setName(String v) { token = v; }
  public String[] getNames() { return addresses; }
  public void setNames(String[] v) { addresses = v; }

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
    return super.toString() + ", clientId=" + clientId + ", serviceName=" + serviceName + ", token set=" + (token != null);
  }
}
