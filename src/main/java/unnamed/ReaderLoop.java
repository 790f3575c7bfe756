package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;

class ReaderLoop implements Runnable {
	byte[] buffer;

	/**
	 * Input of the current connection
	 */
	private DataInputStream input;

	/**
	 * @return true if the current thread hasn't been killed via invalidation
	 */
	private boolean isCurrent() {
		return !OpenConnectionClient.isClosing(client) &&
		OpenConnectionClient.getReader(client) == this;
	}

	/**
	 * @return true if the client is connected and this loop is still current
	 */
	private boolean isReadable() {
		return client.isConnected()
		&& isCurrent();
	}

	/**
	 * Releases any resources held by the current connection and attempts to open
	 * a new one, if needed.
	 */
	private void reopenConnection() {
		try {
			// holds previous connection reference, if any was obtained
			if (OpenConnectionClient.getConnection(client) != null) {
				OpenConnectionClient.getConnection(client).close();

				// make sure the current loop is still valid, then return
				// otherwise, a new connection is opened and two threads compete
				if (OpenConnectionClient.isClosing(client) || !isCurrent()) {
					return;
				}
			}

			// set once a connection is available to read from
			boolean success = false;

			if (OpenConnectionClient.usesPingScheduler(client)) {

				// if the factory is exhausted, set the reference to null
				if (!OpenConnectionClient.getOpener(client)
						.isReady()) {
					// make sure no reference is held to a current Connection
					OpenConnectionClient.setConnection(client, null);
				} else {
					// attempt to create a connection, if possible
					OpenConnectionClient.setConnection(client,
								OpenConnectionClient.getOpener(client)
								.open(listener));

					if (OpenConnectionClient.getConnection(client) == null) {
						OpenConnectionClient.getPingScheduler(client).advance();
					} else {
						OpenConnectionClient.getPingScheduler(client).reset();
						OpenConnectionClient.changeState(client, true, true);
						success = true;
					}
				}
			} else {
				OpenConnectionClient.changeState(client, true, true);
				success = true;
			}

			// if the connection was obtained, grab a stream from it
			if (success) {
				input = new DataInputStream(
					OpenConnectionClient.getConnection(client)
							.getInputStream());
			}
		} catch (Throwable e) {
			// a connect that threw (e.g. a failed lookup) counts as a failure too
			OpenConnectionClient.getPingScheduler(client).advance();
			if (Log.isLoggable(6)) {
				Log.log(6,
						"[GenericOpenConnectionClient] Exception while reopening connection: " +
						OpenConnectionClient.getConnection(client), e);
			}
		}
	}

	/**
	 * Reads messages, reconnecting as long as this loop is current
	 */
	public void run() {
		while (isCurrent()) {
			reopenConnection();

			// loop until the current connection is no longer readable
			while (isReadable()) {
				try {
					// read the operation code for the message
					byte code = input.readByte();

					// only handle the message while the connection is still readable
					if (isReadable()) {
						if (Log.isLoggable(2)) {
							Log.log(2,
								"[GenericOpenConnectionClient] PDU received from network, type: " +
								code);
						}

						switch (code) {
						case 7: {
							// compressed message
							OpenConnectionClient.getPingState(client).setActive(
									true);
							byte[] data = DataIo.readByteArray(input);
							OpenConnectionClient.getPingState(client).markResponse();
							OpenConnectionClient.getPingState(client).setActive(
									false);

							if (isReadable()) {
								ByteArrayInputStream in =
										new ByteArrayInputStream(data);
								DecompressingInputStream dzip =
										new DecompressingInputStream(in);
								ByteArrayOutputStream baos =
										new ByteArrayOutputStream(data.length);

								int read = 0;

								while ((read = dzip.read(buffer)) > 0) {
									baos.write(buffer, 0, read);
								}

								baos.close();
								byte[] unzipped = baos.toByteArray();
								if (Log.isLoggable(2)) {
									Log.log(2,
										"[GenericOpenConnectionClient] NO_PING_ZIPPED PDU received from network, type: " +
										unzipped[0] + " len " + unzipped.length + " compressed " + data.length);
								}

								OpenConnectionClient.getReceiverOf(this.client).receive(unzipped,
										listener);
							}
							break;
						}
						case 0: {
							OpenConnectionClient.getPingState(client).setActive(
									true);
							byte[] data = DataIo.readByteArray(input);
							OpenConnectionClient.getPingState(client).markResponse();
							OpenConnectionClient.getPingState(client).setActive(
									false);

							if (isReadable()) {
								if (Log.isLoggable(2)) {
									Log.log(2,
										"[GenericOpenConnectionClient] NO_PING PDU received from network, type: " +
										data[0]);
								}

								OpenConnectionClient.getReceiverOf(client).receive(data,
										listener);
							}
							break;
						}
						case 1:
							OpenConnectionClient.getPingState(client).markReceive();
							break;
						case 2:
							// reply with a type 3 message
							OpenConnectionClient.sendRawOf(client, null,
									(byte) 3, true);
							break;
						case 3:
							OpenConnectionClient.getPingState(client).markReceive();
							break;
						case 8:
							break;
						case 6:
							// reset the receiver and close the connection
							OpenConnectionClient.getReceiverOf(client).reset();
							OpenConnectionClient.closeConnectionOf(client, true);
							break;
						default:
							if (Log.isLoggable(6)) {
								Log.log(6,
									"[GenericOpenConnectionClient] unrecognized message type: " +
									code);
							}
						}
					}
				} catch (Throwable e) {
					OpenConnectionClient.getPingState(client).setActive(false);

					if (Log.isLoggable(6)) {
						Log.log(6,
								"[GenericOpenConnectionClient] Exception while reading, closing connection " +
								OpenConnectionClient.getConnection(client), e);
					}

					// throw the connection away on a read failure
					if (isCurrent()) {
						OpenConnectionClient.closeConnectionOf(client, true);
					}
				}
			}

			// wait before reconnecting
			if (OpenConnectionClient.usesPingScheduler(client) && isCurrent()) {
				try {
					int delay = OpenConnectionClient.getPingScheduler(client).nextDelay();

					if (Log.isLoggable(3)) {
						Log.log(3,
							"[GenericOpenConnectionClient] sleeping for " + delay +
							" millis before reconnection");
					}

					Sleeper.sleep(delay);
				} catch (Exception e) {
					//ignore failed sleeps, they're unlikely and unimportant
				}
			} else {
				return;
			}
		}
	}

	/**
	 * Point to the outer connection class
	 */
	private final OpenConnectionClient client;

	/**
	 * Create a new reader loop for a given client.
	 *
	 * @param client
	 *            the connection setup client
	 * @param listener
	 *            the client passed to new connections and to the receiver
	 */
	public ReaderLoop(OpenConnectionClient client, OpenConnectionClient listener) {
		this.client = client;
		this.buffer = new byte[512];
		this.listener = listener;
		OpenConnectionClient.setReader(client, this);
	}

	/**
	 * Client passed to new connections and to the receiver
	 */
	private OpenConnectionClient listener;

}
