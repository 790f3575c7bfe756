/*
 * Client side of a link to a tracking service. open() first fetches a token from the lookup
 * service when none is held (connectToLookup). It then sends a zero byte, the token and any
 * pending update to the first address, and keeps the link only if the server answers 1. Incoming
 * packets reach receive(), which switches on a leading type byte to position jobs, subscription
 * data, transaction replies and target notifications; outgoing packets are framed by onPacket.
 * openSession builds connectFields and must run before the lookup. Settings, including the token,
 * are saved to the record store by run() and restored once by loadConnection.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

public class CommToServer implements DeliveryTarget, Labeled, Runnable, ItemListener, ResultListener, SessionControl, ConnectionListener, PacketSink, TrackingApi, DataReceiver, ConnectionOpener {
   private final String trackingKey = "com.valtevo.trax.client.CommToServer.trackingConnection";
   /**
    * Pending transactions for type 12 requests; completeTransaction looks up replies of type 13
    * and 30 here by id.
    */
   private final TransactionTable transactions = new TransactionTable();
   /**
    * Pending subscription transactions (type 10 packets); replies of type 29 and 31 are looked up
    * here instead of in transactions.
    */
   private final Hashtable responseTransactions = new Hashtable();
   /**
    * Subscriptions keyed by their keyTable id. onLinkOpened resends all of them on every connect.
    */
   private final Hashtable registrations = new Hashtable();
   int sequence = 0;
   private final ObjectTracker positionTracker;
   private OpenConnectionClient connection;
   private FieldList connectFields;
   private Settings settings;
   /**
    * Maps each (handle id, subscription id) pair to the integer id used on the wire; type 11
    * packets are routed back through it, and unsubscribe removes the pair.
    */
   private KeyTable keyTable = new KeyTable();
   private final NamedEntry ownerNode;
   /**
    * Text of the password given to openSession; connectToLookup mixes it into the digest sent as
    * field 2.
    */
   private String sessionId;
   private PduReceiver notificationHandler;
   private final IdRegistry nodeRegistry;
   private final ResourceFactory connector;
   private boolean connected = false;
   private final AnalyticsClient platform;
   private KeepAliveTimer keepAlive;
   private PduReceiver secondaryNotificationHandler;
   /**
    * Null until a lookup succeeds or stored settings are restored; while null, requests and
    * subscriptions are not sent.
    */
   private RequestConductor synchQueue;
   private Digest authenticator;
   /**
    * Set by open() when the handshake also carried a pending update; onLinkOpened passes it to
    * platform.onConnected.
    */
   private boolean sentToken = false;
   private DataSource piggyback;
   /**
    * Last position added to connectFields; it is compared by identity, so the same fix object is
    * not added twice.
    */
   private Vector3 lastFix;

   public CommToServer(String serviceName, String clientId, ObjectTracker positionTracker, IdRegistry registry, ResourceFactory resourceFactory, Digest authenticator, AnalyticsClient platform) {
      this.connector = resourceFactory;
      this.authenticator = authenticator;
      this.settings = new Settings(20000, 180000, 10, 45000, 25000, null, null, clientId, serviceName);
      this.platform = platform;
      this.positionTracker = positionTracker;
      this.nodeRegistry = registry;
      // The owner node's name keys every positionTracker request, so cancelAll in onLinkClosed can drop
      // them all at once.
      this.ownerNode = registry.create();
      this.ownerNode.setParent(this);
      // Hands this Runnable to the platform; its run() saves the settings and token to the record
      // store.
      platform.addPendingTask(this);
   }

   /**
    * Returns the open connection after the token handshake, or null. On a refusal, a failure or a
    * missing token, it clears the token so the next call goes through the lookup service again.
    */
   public Connection open(OpenConnectionClient handshake) throws IOException {
      // without a token a new one has to be fetched from the lookup-service first
      if(this.settings.getToken() == null) {
         this.connectToLookup();
      }

      String token;
      // connectToLookup leaves the token null when the reply flag (key 12) is false, and then no
      // connection is tried.
      if((token = this.settings.getToken()) != null) {
         Connection conn = null;
         try {
            // Only the first address from the lookup reply is used.
            String address = this.settings.getAddresses()[0];
            if(Log.isLoggable(3)) {
               Log.log(3, "[CommToServer] Connecting to tracking-service at " + address);
            }

            conn = this.connector.open(address);
            OutputStream out = conn.getOutputStream();
            // The zero byte, the token and the optional update are gathered in a buffer so that
            // they go out in a single write.
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            DataOutputStream dataOut = new DataOutputStream(buffer);
            InputStream in = conn.getInputStream();
            DataInputStream dataIn = new DataInputStream(in);
            DataIo.writeByte(dataOut, (byte)0);
            DataIo.writeByteString(dataOut, token);
            // Reset on every attempt, so onConnected reports only what this handshake sent.
            this.sentToken = false;
            ResultProvider accessor = this.platform.getStoreAccessor();
            if(accessor != null) {
               AbstractPersistable update = accessor.getResult();
               if(update != null) {
                  byte[] updateBytes = this.serializeUpdate(update);
                  if(Log.isLoggable(2)) {
                     Log.log(2, "[CommToServer] Sending out GeneralContentDeliverySynchronization right away with security token (l=" + updateBytes.length + ").");
                  }

                  OpenConnectionClient.writePdu(updateBytes, (byte)0, dataOut);
                  this.sentToken = true;
               }
            }

            byte[] bytes = buffer.toByteArray();
            if(Log.isLoggable(2)) {
               Log.log(2, "[CommToServer] Sending out all bytes to connect (l=" + bytes.length + ").");
            }

            out.write(bytes);
            out.flush();
            // One reply byte: 1 accepts the token. Any other value falls through to closing the
            // connection and clearing the token.
            if(DataIo.readByte(dataIn) == 1) {
               if(Log.isLoggable(3)) {
                  Log.log(3, "[CommToServer] Connected to tracking-service at " + address + ", connection settings: " + this.settings);
               }

               return conn;
            }

            if(Log.isLoggable(3)) {
               Log.log(3, "[CommToServer] Tracking-service refuses existing token, trying to get new token with next reconnect.");
            }

            conn.close();
         } catch (Throwable e) {
            if(Log.isLoggable(6)) {
               Log.log(6, "[CommToServer] Exception while reopening connection.", e);
            }

            if(conn != null) {
               conn.close();
            }
         }
      }

      this.settings.setToken(null);
      return null;
   }

   /**
    * Reads the server's field list, signs client id, session id and nonce into field 2, and sends
    * connectFields. It then applies the reply fields. openSession must have run first, because
    * connectFields is built there.
    */
   private void connectToLookup() throws IOException {
      if(Log.isLoggable(2)) {
         Log.log(2, "[CommToServer] Connecting to lookup-service at " + ServerConfig.socketUrl);
      }

      // Cleared first, so a failed read or a false reply flag leaves no old token behind.
      this.settings.setToken(null);
      Connection c = this.connector.open(ServerConfig.socketUrl);
      if(Log.isLoggable(2)) {
         Log.log(2, "[CommToServer] connected to lookup-service");
      }

      DataInputStream stream = new DataInputStream(c.getInputStream());
      DataOutputStream outstream = new DataOutputStream(c.getOutputStream());
      StreamCodec2 out = ServiceLocator.getInstance().create(stream, outstream);
      // Stays empty if the server sends no field with key 15; only the first such field is used.
      byte[] nonce = new byte[0];
      FieldList rxFields = new FieldList();
      rxFields.readFrom(out);
      TypedField[] connectPDU = rxFields.getFields();

      int i;
      for(i = 0; i < connectPDU.length; ++i) {
         if(connectPDU[i].getKey() == 15) {
            nonce = ((ByteArrayValue)connectPDU[i]).getData();
            break;
         }
      }

      if(Log.isLoggable(2)) {
         Log.log(2, "[CommToServer] Nonce read.");
      }

      // answer the server's nonce and send the connect fields
      this.connectFields.addField(new ByteArrayValue((short)2, this.authenticator.digestWithSalt(this.settings.getClientId(), this.sessionId, nonce)));
      this.connectFields.writeTo(out);
      outstream.flush();
      FieldList reply = new FieldList();
      reply.readFrom(out);
      TypedField[] replyPDU = reply.getFields();
      // True unless the reply carries key 12 as false; the platform receives the inverted value as
      // its session flag.
      boolean flag = true;

      for(i = 0; i < replyPDU.length; ++i) {
         switch(replyPDU[i].getKey()) {
         case 3:
            // The server sends seconds; 45 becomes 45000 ms. The same applies to keys 4, 8 and
            // 13.
            this.settings.setPingPeriodMillis(((IntField)replyPDU[i]).getValue() * 1000);
            break;
         case 4:
            this.settings.setReconnectionTimeoutMinMillis(((IntField)replyPDU[i]).getValue() * 1000);
            break;
         case 8:
            this.settings.setReconnectionTimeoutMaxMillis(((IntField)replyPDU[i]).getValue() * 1000);
            break;
         case 12:
            flag = ((BooleanField)replyPDU[i]).getValue();
            break;
         case 13:
            this.settings.setTimeToWaitForPingResponseMillis(((IntField)replyPDU[i]).getValue() * 1000);
            break;
         case 14:
            // Key 14 is a count and is stored without scaling.
            this.settings.setProblemsToReachMax(((IntField)replyPDU[i]).getValue());
         }
      }

      if(flag) {
         // A new conductor is built per successful lookup, with the ping response wait as its
         // timeout.
         this.synchQueue = new RequestConductor(this, this.settings.getTimeToWaitForPingResponseMillis(), this.platform.getThreadExecutor());
         // After the field list come a byte holding the number of addresses, that many byte
         // strings, and then the token string.
         byte nchannels = DataIo.readByte(stream);
         String[] channels = new String[nchannels];

         for(int u = 0; u < nchannels; ++u) {
            channels[u] = DataIo.readByteString(stream);
         }

         this.settings.setToken(DataIo.readByteString(stream));
         this.settings.setAddresses(channels);
      }

      c.close();
      this.platform.setSessionFlag(!flag);
   }

   /**
    * Packet layout: a type byte, then an int id for every type except 17, then a type-specific
    * body read through a StreamCodec2 over the rest.
    */
   public void receive(byte[] packet, OpenConnectionClient connection) {
      try {
         DataInputStream e = new DataInputStream(new ByteArrayInputStream(packet));
         byte type = DataIo.readByte(e);
         int id = 0;
         if(type != 17) {
            id = DataIo.readInt(e);
         }

         StreamCodec2 in = ServiceLocator.getInstance().create(e, null);
         switch(type) {
         case 0:
            // Type 0 asks for a position; the answer goes back as type 7 with the same id.
            this.replyToTransaction(id);
            break;
         case 1:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 10:
         case 12:
         case 14:
         case 16:
         default:
            if(Log.isLoggable(6)) {
               Log.log(6, "[CommToServer] unrecognized message type: " + type);
            }
            break;
         case 2:
            // Type 2 starts a position job named by the id as text; deliver() later parses that
            // text back into the int id for the type 1 reply.
            PositionUpdateRequest positionRequest = new PositionUpdateRequest("" + id, this.ownerNode.getName(), this.settings.getClientId(), in.readPayload());
            this.positionTracker.addJob(positionRequest);
            break;
         case 3:
            // Type 3 cancels the job started under the same id.
            this.positionTracker.removeJob(this.ownerNode.getName(), "" + id);
            break;
         case 11:
            MapListener message = in.readMapListener();
            // Type 11 carries subscription data. The id maps to [handle id, subscription id], and
            // the node with that handle id receives it through its parent's deliver. Ids already
            // unsubscribed are dropped.
            StringArrayKey key = this.keyTable.getKey(new Integer(id));
            if(key != null) {
               NamedEntry node = this.nodeRegistry.find(key.values[0]);
               if(node != null && node.getParent() != null) {
                  node.getParent().deliver(key.values[1], message);
               }
            }
            break;
         case 13:
         case 29:
         case 30:
         case 31:
            this.completeTransaction(type, id, e);
            break;
         case 15:
            TargetReference targetRequest = new TargetReference();
            targetRequest.readFrom(in);
            ByteArrayOutputStream replyBuffer;
            in.setOutput(new DataOutputStream(replyBuffer = new ByteArrayOutputStream()));
            StatusMessage status = this.deliverTarget(targetRequest);
            status.writeTo(in);
            // The status is sent back as a type 16 packet under the request's id.
            this.onPacket((byte)16, id, replyBuffer.toByteArray());
            break;
         case 17:
            TargetReference targetReference = new TargetReference();
            targetReference.readFrom(in);
            // Type 17 carries no id and gets no reply.
            this.notifyTarget(targetReference);
         }
      } catch (IOException ex) {
         // A packet that fails to decode is logged and dropped; the link stays up.
         Log.log(6, "[CommToServer] Exception happened while receiving pdu: " + ex, ex);
      }

   }

   private void replyToTransaction(int id) {
      // A fix that positionTracker already holds is sent at once. Otherwise the id goes to a
      // LocationReporter registered through positionTracker.update.
      LocationFix res = this.positionTracker.getEvent(5000);
      if(res != null) {
         this.onPacket((byte)7, id, DataIo.serialize(res, ServiceLocator.getInstance()));
      } else {
         this.positionTracker.update(5000, new LocationReporter(this, id));
      }

   }

   /**
    * Handler index 1 selects the secondary handler and any other index the primary. The status is
    * 0 with the handler's bytes, 6 when the handler returned null, 4 when it threw, or 5 when no
    * handler is set.
    */
   private StatusMessage deliverTarget(TargetReference targetReference) {
      PduReceiver handler = this.notificationHandler;
      if(targetReference.getHandlerIndex() == 1) {
         handler = this.secondaryNotificationHandler;
      }

      StatusMessage sm;
      if(handler != null) {
         try {
            byte[] e = handler.handlePdu(targetReference.getTarget(), targetReference.getData());
            if(e == null) {
               sm = new StatusMessage((byte)6);
            } else {
               sm = new StatusMessage((byte)0, e);
            }
         } catch (Throwable ex) {
            Log.log(6, "[CommToServer] Exception while delivering target notification: " + targetReference, ex);
            sm = new StatusMessage((byte)4);
         }
      } else {
         sm = new StatusMessage((byte)5);
      }

      return sm;
   }

   /**
    * Same handler choice as deliverTarget, but nothing is sent back; with no handler the
    * notification is silently ignored.
    */
   private void notifyTarget(TargetReference targetReference) {
      PduReceiver handler = this.notificationHandler;
      if(targetReference.getHandlerIndex() == 1) {
         handler = this.secondaryNotificationHandler;
      }

      if(handler != null) {
         try {
            handler.receivePdu(targetReference.getTarget(), targetReference.getData());
         } catch (Throwable e) {
            if(Log.isLoggable(6)) {
               Log.log(6, "[CommToServer] Exception while delivering target notification: " + targetReference, e);
            }

            e.printStackTrace();
         }
      }

   }

   private void completeTransaction(byte txType, int txId, DataInputStream txInput) {
      Hashtable repo = this.transactions;
      if(txType == 29 || txType == 31) {
         repo = this.responseTransactions;
      }

      // Replies whose id has no pending transaction are ignored.
      Transaction trans = (Transaction)repo.get(new Integer(txId));
      if(Log.isLoggable(3)) {
         Log.log(3, "[CommToServer] receiving transaction response type=" + txType + " id=" + txId + " din=" + txInput + " trans=" + trans);
      }

      if(trans != null) {
         // The reply stream, id and type are set before complete(), so whatever complete()
         // triggers can read them.
         trans.din = txInput;
         trans.returnId = txId;
         trans.returnType = txType;
         trans.complete();
      }

   }

   public void deliver(String requestId, MapListener response) {
      // requestId must be a decimal int and response a PositionUpdateResponse; the payload goes
      // out as type 1.
      this.onPacket((byte)1, Integer.parseInt(requestId), DataIo.serialize(((PositionUpdateResponse)response).getPayload(), ServiceLocator.getInstance()));
   }

   public void subscribe(IdentifiedHandle subscription) {
      StringArrayKey key = new StringArrayKey(new String[]{subscription.getHandleId(), subscription.getId()});
      Integer id = this.keyTable.register(key);
      // Stored before sending, so a subscription made while offline is still sent by onLinkOpened.
      this.registrations.put(id, subscription);
      this.sendSubscription(subscription, id);
   }

   private void sendSubscription(IdentifiedHandle subscription, Integer id) {
      // Does nothing while offline or before a conductor exists; onLinkOpened sends it again
      // later.
      if(this.connection != null && this.connection.isOpen() && this.synchQueue != null) {
         Transaction trans = new Transaction(id);
         // The packet carries responseTransactions, the table in which replies of type 29 and 31
         // are looked up.
         this.synchQueue.dispatchBlockingRequest(new Packet(this.responseTransactions, trans, (byte)10, DataIo.serialize(subscription, ServiceLocator.getInstance())), this);
      }

   }

   public void unsubscribe(String subject, String who) {
      StringArrayKey key = new StringArrayKey(new String[]{subject, who});
      // Unknown pairs are ignored. The type 14 packet has no body and, through onPacket, is sent
      // only while connected.
      if(this.keyTable.contains(key)) {
         Integer id = this.keyTable.remove(key);
         this.registrations.remove(id);
         this.onPacket((byte)14, id.intValue(), null);
      }

   }

   public boolean addSynchRequest(String feature, Context data, ResultCallback callback) {
      if(Log.isLoggable(3)) {
         Log.log(3, "[CommToServer] add SynchRequest " + feature + " " + data + " " + callback);
      }

      // Returns false without queueing when offline; otherwise the result arrives later through
      // onTransactionDone and the callback.
      if(this.connection != null && this.connection.isOpen() && this.synchQueue != null) {
         if(Log.isLoggable(3)) {
            Log.log(3, "[CommToServer] add SynchRequest 2");
         }

         Transaction trans = new Transaction(this.transactions, data, callback);
         this.synchQueue.dispatchBlockingRequest(new Packet(this.transactions, trans, (byte)12, encode(data)), this);
         return true;
      } else {
         return false;
      }
   }

   public Reply request(String feature, Context data) {
      Transaction trans = new Transaction(this.transactions);
      if(this.synchQueue != null) {
         this.synchQueue.dispatch(new Packet(this.transactions, trans, (byte)12, encode(data)));
      }

      // The transaction is read as soon as dispatch returns. If no reply data was set, including
      // when there was no conductor, parseResponse throws ApiException with code 21.
      return this.parseResponse(trans, true);
   }

   /**
    * No data gives error 21. Type 30 gives an error code read from the first byte, type 13 gives a
    * decoded Reply, and any other type is an error. throwExceptions chooses between throwing and
    * logging and returning null.
    */
   private Reply parseResponse(Transaction trans, boolean throwExceptions) {
      if(trans.din == null) {
         if(throwExceptions) {
            throw new ApiException((byte)21);
         }

         if(Log.isLoggable(6)) {
            Log.log(6, "[CommToServer] ERROR_IO_EXCEPTION");
         }

         return null;
      } else {
         byte type;
         if(trans.returnType == 30) {
            try {
               type = DataIo.readByte(trans.din);
               if(throwExceptions) {
                  throw new ApiException(type);
               } else {
                  if(Log.isLoggable(6)) {
                     Log.log(6, "[CommToServer] TYPE_API_REQUEST_ERROR " + type);
                  }

                  return null;
               }
            } catch (IOException e) {
               if(throwExceptions) {
                  throw new RuntimeException("this shouldnt happen: " + e);
               } else {
                  if(Log.isLoggable(6)) {
                     Log.log(6, "[CommToServer] TYPE_API_REQUEST_ERROR", e);
                  }

                  return null;
               }
            }
         } else if(trans.returnType == 13) {
            StreamCodec2 in = ServiceLocator.getInstance().create(trans.din, null);

            try {
               return in.readReply();
            } catch (IOException e) {
               if(throwExceptions) {
                  throw new RuntimeException("this shouldnt happen: " + e);
               } else {
                  if(Log.isLoggable(6)) {
                     Log.log(6, "[CommToServer] ", e);
                  }

                  return null;
               }
            }
         } else if(throwExceptions) {
            throw new RuntimeException("this shouldnt happen");
         } else {
            if(Log.isLoggable(6)) {
               Log.log(6, "[CommToServer] this shouldnt happen");
            }

            return null;
         }
      }
   }

   /**
    * Disconnect path: cancels this node's pending positionTracker requests before reporting.
    */
   public void onLinkClosed(OpenConnectionClient connection) {
      this.positionTracker.cancelAll(this.ownerNode.getName());
      this.connected = false;
      if(Log.isLoggable(5)) {
         Log.log(5, "[CommToServer] Disconnected from the Orbeta-server");
      }

      this.platform.onDisconnected();
   }

   public void onLinkOpened(OpenConnectionClient connection) {
      Enumeration keys = this.registrations.keys();

      // resend all known subscriptions over the new connection
      while(keys.hasMoreElements()) {
         Integer id = (Integer)keys.nextElement();
         this.sendSubscription((IdentifiedHandle)this.registrations.get(id), id);
      }

      // Set only after the stored subscriptions have been queued again.
      this.connected = true;
      if(Log.isLoggable(5)) {
         Log.log(5, "[CommToServer] Connected to the Orbeta-server");
      }

      this.platform.onConnected(this.sentToken);
   }

   public void addCredentials(TextHolder password) {
      // Session setup runs on the platform scheduler, not on the caller's thread.
      this.platform.getScheduler().execute(new RefreshTask(this, password));
   }

   private void openSession(TextHolder password) {
      if(this.connection != null) {
         // The old connection's keep-alive is disabled before it is closed and replaced.
         this.keepAlive.setEnabled(false);
         this.connection.close();
      }

      EventForwarder eventForwarder = new EventForwarder(this, this.platform.getScheduler());
      this.connection = new OpenConnectionClient(eventForwarder, this, this.settings, this.platform.getThreadExecutor());
      this.connection.setHandler(this);
      this.connection.setPiggyback(this.piggyback);
      if(this.keepAlive == null) {
         // The keep-alive timer is built once with 10000 and reused for each new connection.
         this.keepAlive = new KeepAliveTimer(this.connection, this.platform.getScheduler(), 10000);
      } else {
         this.keepAlive.setConnection(this.connection);
         this.keepAlive.setEnabled(true);
      }

      this.sessionId = password.getText();
      // Six fixed fields plus one each for a model and a vendor code; with both present the array
      // holds 8. The count must match the fields added below exactly.
      int fieldCount = 6;
      PhoneInfo p = this.platform.getPhoneInfo();
      if(p != null) {
         if(p.hasVendorCode()) {
            ++fieldCount;
         }

         if(p.hasModelCode()) {
            ++fieldCount;
         }
      }

      int index = 0;
      TypedField[] pdu = new TypedField[fieldCount];
      pdu[index++] = new StringField((short)0, this.settings.getServiceName());
      // connectToLookup and sendFirstFix later add fields with keys 2 and 20.
      pdu[index++] = new ByteArrayValue((short)2, Defaults.DEFAULT_BYTES);
      pdu[index++] = new ByteArrayValue((short)20, Defaults.DEFAULT_BYTES);
      pdu[index++] = new StringField((short)1, this.settings.getClientId());
      pdu[index++] = new IntField((short)6, 1);
      pdu[index++] = new IntField((short)7, 0);
      if(p != null) {
         if(p.hasModelCode()) {
            pdu[index++] = new IntField((short)18, this.platform.getPhoneInfo().getModelCode());
         }

         if(p.hasVendorCode()) {
            pdu[index++] = new IntField((short)19, this.platform.getPhoneInfo().getVendorCode());
         }
      }

      this.connectFields = new FieldList(pdu);
      // Started only after connectFields exists, since the lookup sends it.
      this.connection.start();
   }

   private void closeSession() {
      // Since openSession sets keepAlive whenever it sets connection, keepAlive is non-null here.
      if(this.connection != null) {
         try {
            if(Log.isLoggable(4)) {
               Log.log(4, "[CommToServer] Trying to send piggy backed data on shutdown");
            }

            // One last ping goes out before closing, so that piggybacked data is sent; a failure
            // is only logged.
            this.connection.sendPing();
         } catch (IOException e) {
            if(Log.isLoggable(6)) {
               Log.log(6, "[CommToServer] Error sending piggy backed data on shutdown", e);
            }
         }

         this.connection.close();
         this.connection = null;
         this.keepAlive.setEnabled(false);
      }

   }

   public void scheduleClose() {
      // Runs the stop task on the scheduler; closeTask returns the same kind of task for the
      // caller to run.
      this.platform.getScheduler().execute(new SessionStopTask(this, null));
   }

   public Runnable closeTask() {
      return new SessionStopTask(this, null);
   }

   public void run() {
      this.saveConnection();
   }

   private void loadConnection() {
      RecordStore2 recordStore = this.platform.getRecordStore();
      if(recordStore != null) {
         try {
            byte[] data = recordStore.get("com.valtevo.trax.client.CommToServer.trackingConnection");
            if(data != null) {
               // Stored settings replace the defaults only when service name and client id match
               // and a token is present.
               Settings restored = new Settings();
               MessageSerializer.deserialize(data, restored);
               // only reuse stored settings that belong to the same client
               if(restored.getServiceName().equals(this.settings.getServiceName()) && restored.getClientId().equals(this.settings.getClientId()) && restored.getToken() != null) {
                  this.settings = restored;
                  // Restored settings skip the lookup, so the conductor it would have built is
                  // created here.
                  this.synchQueue = new RequestConductor(this, this.settings.getTimeToWaitForPingResponseMillis(), this.platform.getThreadExecutor());
               }

               // The stored entry is cleared whether or not it was used, so a saved token is
               // restored at most once unless run() saves it again.
               recordStore.put("com.valtevo.trax.client.CommToServer.trackingConnection", null);
            }
         } catch (Exception e) {
            // Any read or decode error is logged and the default settings stay in use.
            Log.log(6, "[CommToServer] Couldnt read from store com.valtevo.trax.client.CommToServer.trackingConnection. But will continue without error.", e);
         }
      }

   }

   private void saveConnection() {
      RecordStore2 recordStore = this.platform.getRecordStore();
      if(recordStore != null) {
         // With a token, the settings are saved; without one, the entry is cleared so that no
         // stale token is restored.
         if(this.settings.getToken() != null) {
            if(!recordStore.put("com.valtevo.trax.client.CommToServer.trackingConnection", MessageSerializer.serialize(this.settings)) && Log.isLoggable(6)) {
               Log.log(6, "[CommToServer] Couldnt persistently store com.valtevo.trax.client.CommToServer.trackingConnection. But will continue without error.");
            }
         } else if(!recordStore.put("com.valtevo.trax.client.CommToServer.trackingConnection", null) && Log.isLoggable(6)) {
            Log.log(6, "[CommToServer] Couldnt persistently set to null com.valtevo.trax.client.CommToServer.trackingConnection. But will continue without error.");
         }
      }

   }

   public void setNotificationHandler(PduReceiver api) {
      this.notificationHandler = api;
   }

   public void setSecondaryNotificationHandler(PduReceiver notificationAPI) {
      this.secondaryNotificationHandler = notificationAPI;
   }

   public void sendFirstFix() {
      if(Log.isLoggable(4)) {
         Log.log(4, "[CommToServer] Waiting with connection for first position fix");
      }

      Vector3 posFix = this.positionTracker.getPosition();
      // When positionTracker has a new fix, it is serialized into a key 20 field of connectFields,
      // which the next lookup sends.
      if(posFix != null && posFix != this.lastFix) {
         this.lastFix = posFix;

         try {
            this.connectFields.addField(new ByteArrayValue((short)20, StreamCodec2.serialize(posFix)));
         } catch (IOException e) {
            if(Log.isLoggable(6)) {
               Log.log(6, "[CommToServer] Exception while serializing first fix: " + posFix + ": " + e, e);
            }
         }
      }

   }

   public String getLabel() {
      return this.settings.getClientId();
   }

   public void onTransactionDone(Transaction t) {
      // No data leads to the callback with code 21. Types 30 and 31 report the error byte read
      // from the data, and type 13 reports the parsed reply with code 0. Other types with data get
      // no callback.
      if(t.din == null) {
         if(Log.isLoggable(6)) {
            Log.log(6, "[CommToServer] transaction finished with empty data: " + t);
         }

         if(t.handler != null) {
            t.handler.onResult(t.request, null, (byte)21);
         }

      } else if(t.returnType != 31 && t.returnType != 30) {
         if(t.returnType == 13 && t.handler != null) {
            t.handler.onResult(t.request, this.parseResponse(t, false), (byte)0);
         }

      } else {
         byte reason;
         try {
            reason = DataIo.readByte(t.din);
         } catch (IOException e) {
            throw new RuntimeException("this shouldnt happen: " + e);
         }

         if(Log.isLoggable(6)) {
            Log.log(6, "[CommToServer] transaction finished with error flag: " + reason + ", " + t);
         }

         if(t.handler != null) {
            t.handler.onResult(t.request, null, reason);
         }

      }
   }

   /**
    * Handled exactly like a finished transaction.
    */
   public void onTransactionDropped(Transaction t) {
      this.onTransactionDone(t);
   }

   /**
    * Frames a type byte, an int id and the optional body. When there is no open connection the
    * packet is silently dropped.
    */
   public void onPacket(byte type, int id, byte[] pdu) {
      if(this.connection != null && this.connection.isOpen()) {
         try {
            ByteArrayOutputStream e = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(e);
            DataIo.writeByte(out, type);
            DataIo.writeInt(out, id);
            if(pdu != null) {
               out.write(pdu);
            }

            this.connection.send(e.toByteArray());
         } catch (IOException ex) {
            throw new RuntimeException("this shouldnt happen: " + ex);
         }
      }

   }

   public void onResult(AbstractPersistable update) {
      if(this.connection != null && this.connection.isOpen()) {
         // Sends the update framed by serializeUpdate, and only while connected.
         this.connection.send(this.serializeUpdate(update));
      }

   }

   /**
    * A request payload: the context's kind byte, then the context (the server reads several kinds).
    */
   private static byte[] encode(Context data) {
      ByteArrayOutputStream e = new ByteArrayOutputStream();
      try {
         ServiceLocator.getInstance().create(null, new DataOutputStream(e)).writeContext(data);
      } catch (IOException ex) {
         throw new RuntimeException("this shouldnt happen: " + ex);
      }
      return e.toByteArray();
   }

   /**
    * A leading byte 45, then the update's own encoding.
    */
   private byte[] serializeUpdate(AbstractPersistable update) {
      try {
         ByteArrayOutputStream e = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(e);
         DataIo.writeByte(out, (byte)45);
         update.writeTo(ServiceLocator.getInstance().create(null, out));
         return e.toByteArray();
      } catch (IOException ex) {
         throw new RuntimeException("this shouldnt happen: " + ex);
      }
   }

   public boolean canSend() {
      return this.connection != null && this.connection.isOpen();
   }

   public void reset() {
      // Dropping the token makes the next open() go through the lookup service.
      this.settings.setToken(null);
   }

   public void setPiggyback(DataSource piggyback) {
      this.piggyback = piggyback;
   }

   public boolean isReady() {
      // Not ready without phone info or while it reports a restriction.
      PhoneInfo p = this.platform.getPhoneInfo();
      if (p == null) {
			return false;
		} else {
			return !p.isRestricted();
		}
   }

   /**
    * These static helpers let tasks in the package reach the private session and storage methods.
    */
   static void restoreConnection(CommToServer c) {
      c.loadConnection();
   }

   static void startSession(CommToServer c, TextHolder t) {
      c.openSession(t);
   }

   static void stopSession(CommToServer c) {
      c.closeSession();
   }
}
