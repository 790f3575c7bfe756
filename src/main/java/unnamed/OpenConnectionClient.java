/*
 * Keeps one client connection, frames outgoing data as PDUs and runs a ping protocol over it.
 * startReader hands a new ReaderLoop to the TaskExecutor, and the static accessors at the end
 * expose fields and private operations to package code, including setConnection and changeState.
 * sendRaw writes one framed PDU under the object lock and closes the link on any Throwable.
 * updateState reports each open or close to the DataReceiver, sends a type 8 PDU on open and
 * starts a new reader after a close not caused by close(). checkPing and updatePingPeriod choose
 * between a type 1 PDU, a bare type 2 PDU, or a data PDU announcing the current period with
 * optional piggyback data.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OpenConnectionClient
    implements Transport {
  /**
   * Piggyback data older than this many milliseconds forces a period announcement in
   * updatePingPeriod; being static, it is shared by every instance.
   */
  private static long timeout = 300000L;
  /**
   * Every sendRaw call writes through dataOut into this one buffer, which is why sendRaw is
   * synchronized.
   */
  private ByteArrayOutputStream buffer = new ByteArrayOutputStream();
  private boolean connected = false;
  private boolean closing = false;
  private DataOutputStream dataOut = new DataOutputStream(buffer);
  private Connection connection;
  private ReaderLoop reader;
  private PingStatusBase pingScheduler = null;
  private ActivityTimer pingState;
  private ConnectionOpener opener;
  private DataReceiver receiver;
  private TrackingApi handler;
  private ReconnectConfig config;
  private TaskExecutor executor;
  /**
   * -1 means no period has been announced on the current link: updatePingPeriod treats that as the
   * first ping, and each close resets it.
   */
  private int lastPeriod = -1;
  private DataSource piggyback;

  public OpenConnectionClient(final DataReceiver receiver,
                              final ConnectionOpener opener,
                              final ReconnectConfig config,
                              final TaskExecutor taskExecutor
      ) {
    this.executor = taskExecutor;
    this.receiver = receiver;
    this.opener = opener;
    this.config = config;

    if (config instanceof PheromoneParameters) {
      pingState = pingScheduler = new AdaptivePingStatus( (PheromoneParameters) config);
    }
    else {
      pingState = pingScheduler = new PingStatusBase(config);
      // Only this branch records the starting period as already announced, so an
      // AdaptivePingStatus client forces a ping on its first update while this one does not; both
      // branches make pingState and pingScheduler the same object.
      lastPeriod = pingState.getTimeoutMillis();
    }
  }

  public void send(final byte[] data) {
    sendRaw(data, (byte) 0, false);
    pingState.markRequest();
  }

  /**
   * Frame layout: one type byte, followed by the data through DataIo.writeByteArray for type 0
   * only; for example, a type 8 PDU is a single byte.
   */
  public static void writePdu(final byte[] data,
                              final byte pduType,
                              final DataOutputStream os) throws IOException {
    DataIo.writeByte(os, pduType);
    if (pduType == 0) {
      DataIo.writeByteArray(os, data);
    }
  }

  private synchronized void sendRaw(final byte[] data,
                                    final byte pduType,
                                    final boolean closeInReadThread) {
    try {
      // A PDU sent while disconnected is dropped without error, so callers need not check the link
      // first.
      if (!isConnected()) {
        return;
      }
      Sleeper.reset(buffer);

      writePdu(data, pduType, dataOut);
      byte[] datos = buffer.toByteArray();

      OutputStream outToServer = this.connection.getOutputStream();
      outToServer.write(datos);
      outToServer.flush();

      if (Log.isLoggable(2)) {
        Log.log(2,
                "[GenericOpenConnectionClient] PDU sent over network, type: " + pduType);
      }

      if (pduType == 0) {
        if (Log.isLoggable(2)) {
          Log.log(2,
                  "[GenericOpenConnectionClient] NO_PING PDU sent over network, type: " + data[0]);
        }
      }
    }
    catch (Throwable ioe) {
      if (Log.isLoggable(6)) {
        Log.log(6,
                "[GenericOpenConnectionClient] Exception while sending PDU, closing connection.",
                ioe);
      }
      closeConnection(closeInReadThread);
    }
  }

  public void start() {
    startReader();
  }

  private void startReader() {
    this.executor.execute(new ReaderLoop(this, this));
  }

  private boolean hasPingScheduler() {
    return pingScheduler != null;
  }

  public void close() {
    // closing is set first so that updateState does not start a new reader and isOpen reports
    // false from now on.
    closing = true;
    closeConnection(false);
  }

  private synchronized void closeConnection(final boolean closeInReadThread) {
    if (Log.isLoggable(3)) {
      Log.log(3,
              "[GenericOpenConnectionClient] closeConnetion called. inThreadOfReader: " +
              closeInReadThread);
    }

    if (this.connection != null) {
      this.connection.close();
      // With the field cleared, a later close skips this step and the reader can install a new
      // connection.
      this.connection = null;
    }

    updateState(false, closeInReadThread);
  }

  /**
   * Acts only on a change of state, so repeated open or close reports call onLinkOpened and
   * onLinkClosed once per change.
   */
  private synchronized void updateState(final boolean connected,
                                        final boolean inThreadOfReader) {
    if (connected) {
      if (!this.connected) {
        this.connected = true;
        this.receiver.onLinkOpened(this);
        // This runs after connected is set because sendRaw drops PDUs while disconnected; the
        // monitor is reentrant, so the nested synchronized call does not block.
        sendRaw(null, (byte) 8, false);
      }
    }
    else {
      if (this.connected) {
        this.connected = false;
        this.receiver.onLinkClosed(this);
        pingState.markDirty();
        // The next link then announces its period again as a first ping.
        lastPeriod = -1;

        if (!closing && hasPingScheduler()) {
          if (!inThreadOfReader) {
            startReader();
          }
        }
      }
    }
  }

  public boolean isConnected() {
    return connected;
  }

  public void setHandler(final TrackingApi handler) {
    this.handler = handler;
  }

  public boolean isOpen() {
    return (!this.closing && pingState.isWithinTimeout());
  }

  public void checkPing() {
    if (this.connected) {
      if (isOpen()) {
        updatePingPeriod();
      }
      else {
        if (!closing) {
          closeConnection(false);
        }
      }
    }
  }

  public void updatePingPeriod() {
    boolean open = !this.closing && isConnected();
    boolean first = (lastPeriod == -1);
    boolean forceUpdate = first || mustSendPiggy();
    // A ping goes out when the timer expired, on a link's first ping, or when piggyback data is
    // stale; needUpdate is true when the period differs from the last one announced.
    boolean update = pingState.isExpired() || forceUpdate;
    boolean needUpdate = pingState.getTimeoutMillis() != lastPeriod;

    if (Log.isLoggable(2)) {
      Log.log(2,
              "[GenericOpenConnectionClient] ping period update \nfirst: " + (first) +
              "\nmustSendPiggy: " + mustSendPiggy() + "\nping: " + pingState.isExpired() +
              "\nperiod: " + pingState.getTimeoutMillis());
    }

    if (open && update) {
      pingState.markPing();

      // An active timer gets a type 1 PDU, and its receive time is marked right away.
      if (pingState.getActive()) {
        sendRaw(null, (byte) 1, false);
        pingState.markReceive();
      }
      else {
        // Example: with the period still 30000 as announced and no valid piggyback, only a type 2
        // PDU goes out; if the period became 60000 or valid piggyback data exists, the else branch
        // records the new value and sends a full ping.
        if (!needUpdate && !canSendPiggy()) {
            sendRaw(null, (byte) 2, false);
        }
        else {
          // lastPeriod is set before sending, so it stays recorded even if the send fails; in that
          // case a type 2 PDU goes out instead.
          lastPeriod = pingState.getTimeoutMillis();
          try {
            if (Log.isLoggable(4)) {
              Log.log(4,
                      "[GenericOpenConnectionClient] sending ping period update " +
                      pingState.getTimeoutMillis() + "first ping: " + first +
                      " can send piggy: " + canSendPiggy() +
                      " must send piggy: " + forceUpdate);
            }
            sendPing();
          }
          catch (IOException ioe) {
            if (Log.isLoggable(6)) {
              Log.log(6,
                      "[GenericOpenConnectionClient] Error sending ping period update", ioe);
            }
            sendRaw(null, (byte) 2, false);
          }
        }
      }
    }
  }

  public void sendPing() throws IOException {
    // Offline nothing goes out, so the piggyback keeps its data (saved at exit).
    if (!isConnected()) return;
    byte[] pingBuffer = buildPing();
    send(pingBuffer);
  }

  private boolean mustSendPiggy() {
    // Example: timestamp 1000 and current time 301001 give 301001 - 300000 = 1001 > 1000, so the
    // data counts as stale and must be sent.
    return piggyback != null &&
        (System.currentTimeMillis() - timeout > piggyback.getTimestamp());
  }

  private boolean canSendPiggy() {
    return piggyback != null && piggyback.isValid();
  }

  /**
   * Payload: the byte '.', the period written by DataIo.writeInt and, when the piggyback is valid,
   * its type and raw data with no length field; send then wraps the whole array as a type 0 PDU.
   */
  private byte[] buildPing() throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    DataOutputStream os = new DataOutputStream(baos);

    DataIo.writeByte(os, (byte)'.');
    DataIo.writeInt(os, pingState.getTimeoutMillis());

    if (canSendPiggy()) {
      os.write(piggyback.getType());
      os.write(piggyback.getData());
    }
    os.close();
    return baos.toByteArray();
  }

  public void setPiggyback(final DataSource piggyback) {
    this.piggyback = piggyback;
  }

  // Accessors used by the reader loop
  static ReaderLoop setReader(final OpenConnectionClient client, final ReaderLoop reader) {
    client.reader = reader;
    return reader;
  }

  static boolean isClosing(final OpenConnectionClient client) {
    return client.closing;
  }

  static ReaderLoop getReader(final OpenConnectionClient client) {
    return client.reader;
  }

  static TrackingApi getHandler(final OpenConnectionClient client) {
    return client.handler;
  }

  static boolean usesPingScheduler(final OpenConnectionClient client) {
    return client.hasPingScheduler();
  }

  static ConnectionOpener getOpener(final OpenConnectionClient client) {
    return client.opener;
  }

  static Connection setConnection(final OpenConnectionClient client, final Connection connection) {
    client.connection = connection;
    return connection;
  }

  static Connection getConnection(final OpenConnectionClient client) {
    return client.connection;
  }

  static PingStatusBase getPingScheduler(final OpenConnectionClient client) {
    return client.pingScheduler;
  }

  static void changeState(final OpenConnectionClient client,
                          final boolean connected,
                          final boolean inThreadOfReader) {
    client.updateState(connected, inThreadOfReader);
  }

  static ActivityTimer getPingState(final OpenConnectionClient client) {
    return client.pingState;
  }

  static DataReceiver getReceiverOf(final OpenConnectionClient client) {
    return client.receiver;
  }

  static void closeConnectionOf(final OpenConnectionClient client, final boolean closeInReadThread) {
    client.closeConnection(closeInReadThread);
  }

  static void sendRawOf(final OpenConnectionClient client,
                        final byte[] data,
                        final byte pduType,
                        final boolean closeInReadThread) {
    client.sendRaw(data, pduType, closeInReadThread);
  }
}
