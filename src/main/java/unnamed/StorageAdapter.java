/*
 * Persists client state in a key-value record store with one key per item. Services and pinned
 * events are stored as binary blobs made of a long version 4, a count, and then each entry field
 * by field; the matching read method must consume the same fields in the same order. Read and
 * notified queues are serialized by the caches themselves through a StreamCodec. Small settings
 * are one-byte or string records, and first start and clean exit are signalled by whether their
 * record exists.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Date;
import java.util.Vector;

/*
 * Reads and writes the application state as versioned binary records in the record store.
 */
public class StorageAdapter {
	/**
	 * Absent when no record store is available; every read then returns its default and every
	 * write is skipped.
	 */
	private RecordStore2 storage;
	/**
	 * Receives failure messages from most load and store paths, so it must be non-null when those
	 * catch blocks run; other paths log through the static Log.
	 */
	private PushPluginController logger;

	protected StorageAdapter(RecordStore2 storage, PushPluginController logger) {
		this.logger = logger;
		this.storage = storage;
	}

	/**
	 * Returns an empty array when storage is absent, the version is not 4, or parsing throws, but
	 * returns null when the record was never written, so callers must handle both results.
	 */
	protected Service[] loadServices() {
		if (storage == null) {
			return new Service[0];
		} else {
			byte[] servicesRaw = storage == null ? null : storage
					.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_services");
			if (servicesRaw == null) {
				return null;
			}
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(servicesRaw));
			ActionVisitor visitor = new ActionVisitor(dis, null);
			try {
				long version = DataIo.readLong(dis);
				if (version != 4) {
					Log.log(6, "[StorageAdapter] read a too old version ("
							+ version + "). Aborted.");
					return new Service[0];
				}
				// A negative count throws NegativeArraySizeException, which the Exception catch
				// turns into an empty array.
				Service[] services = new Service[dis.readInt()];
				for (int i = 0; i < services.length; i++) {
					services[i] = readService(visitor, dis);
				}
				return services;
			} catch (Exception e) {
				logger.log((byte) 2,
						"[StorageAdapter] getAllServices: IOException!" + e.getMessage());
				e.printStackTrace();
				return new Service[0];
			} finally {
				try {
					dis.close();
				} catch (IOException ioex) {
				}
			}
		}
	}

	/**
	 * Writes the version, the count and each service into a memory buffer; the record is put only
	 * after every service has serialized, so an IOException leaves the stored record unchanged.
	 */
	protected void storeServices(Service[] services) {
		if (this.storage == null) return;
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bos);
		ActionVisitor visitor = new ActionVisitor(null, out);
		try {
			DataIo.writeLong(out, 4);
			DataIo.writeInt(out, services.length);
			for (int i = 0; i < services.length; i++) {
				writeService(visitor, out, services[i]);
			}
			bos.flush();
			this.storage.put("com.valtevo.me.client_modules.shared.StorageAdapter.pb_services",
					bos.toByteArray());
		} catch (IOException e) {
			logger.log((byte) 2,
					"(StorageAdapter) storeServices: IOException!" + e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * The write order here is the record format that readService reads back. Optional strings are
	 * preceded by a presence boolean. The sort order and scope counts are written as one byte and
	 * read back signed, so each list must hold at most 127 entries.
	 */
	private void writeService(ActionVisitor visitor, DataOutputStream out,
			Service service) throws IOException {
		out.writeByte(service.getCategory());
		out.writeLong(service.getNodeId());
		out.writeLong(service.getParentId());
		out.writeInt(service.getWeight());
		DataIo.writeString(out, service.getLabel());
		DataIo.writeString(out, service.getName());
		DataIo.writeString(out, service.getUrl());
		out.writeByte(service.getAlertLevel());
		byte[] sortOrder = service.getSortOrder();
		out.writeByte(sortOrder.length);
		for (int i = 0; i < sortOrder.length; i++) {
			out.writeByte(sortOrder[i]);
		}
		out.writeShort(service.getCode());
		TypedValue[] scopes = service.getValues();
		out.writeByte(scopes.length);
		for (int i = 0; i < scopes.length; i++) {
			out.writeByte(scopes[i].getType());
			DataIo.writeShortString(out, scopes[i].getValue());
		}
		out.writeByte(service.getScopeIndex());
		out.writeBoolean(service.isScopeLabeling());
		out.writeLong(service.getFeedId());
		out.writeBoolean(service.isRemovable());
		out.writeBoolean(service.isAutoSuspend());
		out.writeInt(service.getPriority());
		out.writeBoolean(service.getConfigUrl() != null);
		if (service.getConfigUrl() != null) {
			DataIo.writeShortString(out, service.getConfigUrl());
		}
		out.writeBoolean(service.getLabel2() != null);
		if (service.getLabel2() != null) {
			DataIo.writeString(out, service.getLabel2());
		}
		out.writeBoolean(service.getUserToken() != null);
		if (service.getUserToken() != null) {
			DataIo.writeString(out, service.getUserToken());
		}
		out.writeLong(service.getLastChecked());
		out.writeBoolean(service.getLocalRecord() != null);
		if (service.getLocalRecord() != null) {
			// The local record is written by the visitor and followed by its active flag, which
			// readService passes to initLocalRecord.
			visitor.write(service.getLocalRecord());
			out.writeBoolean(service.getLocalRecord().isActive());
		}
	}

	/**
	 * The first byte picks the class: 4 builds an EventListView and any other value a plain
	 * Service, and the same byte is then stored as the type. The long that follows is the node id
	 * handed to the constructor.
	 */
	private Service readService(ActionVisitor visitor, DataInputStream in)
			throws IOException {
		byte subtype = in.readByte();
		Service service;
		if (subtype == 4) {
			service = new EventListView(in.readLong(), logger);
		} else {
			service = new Service(in.readLong(), logger);
		}
		service.setParentId(in.readLong());
		service.setWeight(in.readInt());
		service.setName(DataIo.readString(in));
		service.setTitle(DataIo.readString(in));
		service.setUrl(DataIo.readString(in));
		service.setLevel(in.readByte());
		service.setType(subtype);
		byte[] sortOrder = new byte[in.readByte()];
		for (int i = 0; i < sortOrder.length; i++) {
			sortOrder[i] = in.readByte();
		}
		service.setSortOrder(sortOrder);
		service.setSortIndex(in.readShort());
		TypedValue[] scopes = new TypedValue[in.readByte()];
		for (int i = 0; i < scopes.length; i++) {
			scopes[i] = new TypedValue(in.readByte(), DataIo
					.readShortString(in));
		}
		service.setScopes(scopes);
		service.setScopeIndex(in.readByte());
		service.setScopeLabeling(in.readBoolean());
		service.setFeedId(in.readLong());
		service.setRemovable(in.readBoolean());
		service.setAutoSuspend(in.readBoolean());
		service.setPriority(in.readInt());
		if (in.readBoolean()) {
			service.setConfigUrl(DataIo.readShortString(in));
		}
		if (in.readBoolean()) {
			service.setLabel(DataIo.readString(in));
		}
		if (in.readBoolean()) {
			service.setUserToken(DataIo.readString(in));
		}
		service.setLastChecked(in.readLong());
		// A true presence flag means an IndexedEntry follows, read through the visitor, and then
		// the active flag.
		if (in.readBoolean()) {
			IndexedEntry ie = new IndexedEntry();
			visitor.read(ie);
			service.initLocalRecord(ie, in.readBoolean());
		}
		service.markSortDirty();
		return service;
	}

	/**
	 * Always returns three flags; a missing or empty record gives all false. A first byte of 5
	 * (binary 101) marks tips 0 and 2 as shown and tip 1 as not shown.
	 */
	protected boolean[] getQuickTipsShown() {
		byte[] bytes = storage == null ? null : storage
				.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_quick_tips_shown");
		if (bytes == null || bytes.length < 1) {
			boolean[] shown = new boolean[3];
			for (int i = 0; i < shown.length; i++) {
				shown[i] = false;
			}
			return shown;
		} else {
			// one bit per tip in the first byte
			boolean[] shown = new boolean[3];
			for (int i = 0; i < shown.length; i++) {
				shown[i] = (bytes[0] & (1 << i)) != 0;
			}
			return shown;
		}
	}

	/**
	 * Only a positive first byte counts as accepted; zero, a negative byte, or a missing or empty
	 * record read as false.
	 */
	protected boolean getEulaAccepted() {
		byte[] bytes = storage == null ? null : storage
				.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_eula_accepted");
		if (bytes == null || bytes.length < 1) {
			return false;
		} else {
			return bytes[0] > 0;
		}
	}

	/**
	 * Separates an unset preference from a stored false, since getLocalMetric returns false in
	 * both cases.
	 */
	protected boolean hasLocalMetric() {
		byte[] bytes = storage == null ? null : storage
				.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_local_metric");
		return bytes != null && bytes.length > 0;
	}

	protected boolean getLocalMetric() {
		byte[] bytes = storage == null ? null : storage
				.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_local_metric");
		if (bytes == null || bytes.length < 1) {
			return false;
		} else {
			return bytes[0] > 0;
		}
	}

	protected void setLocalMetric(boolean metric) {
		if (storage != null) {
			storage.put("com.valtevo.me.client_modules.shared.StorageAdapter.pb_local_metric",
					metric ? new byte[] { 1 } : new byte[] { 0 });
		}
	}

	protected boolean hasLocalLang() {
		byte[] bytes = storage == null ? null : storage
				.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_local_lang");
		return bytes != null && bytes.length > 0;
	}

	/**
	 * Returns -1 when nothing is stored; hasLocalLang tells that apart from a stored byte.
	 */
	protected byte getLocalLang() {
		byte[] bytes = storage == null ? null : storage
				.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_local_lang");
		if (bytes == null || bytes.length < 1) {
			return -1;
		} else {
			return bytes[0];
		}
	}

	protected void setLocalLang(byte localLang) {
		if (this.storage == null) return;
		storage.put("com.valtevo.me.client_modules.shared.StorageAdapter.pb_local_lang", new byte[] {
			localLang
		});
	}

	/**
	 * Unlike the other flags, this one defaults to true when no record exists.
	 */
	protected boolean getUseGps() {
		byte[] bytes = storage == null ? null : storage
				.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_use_gps");
		if (bytes == null || bytes.length < 1) {
			return true;
		} else {
			return bytes[0] > 0;
		}
	}

	/**
	 * Uses the same version-and-count layout as storeServices; 64 bytes per item is only the
	 * buffer's starting capacity, and the buffer grows as needed.
	 */
	protected void storePinnedEvents(NearbyItem[] items) {
		if (this.storage == null) return;
		ByteArrayOutputStream bos = new ByteArrayOutputStream(
				items.length * 64);
		DataOutputStream out = new DataOutputStream(bos);
		ActionVisitor visitor = new ActionVisitor(null, out);
		try {
			DataIo.writeLong(out, 4);
			DataIo.writeInt(out, items.length);
			for (int i = 0; i < items.length; i++) {
				writePinnedEvent(visitor, out, items[i]);
			}
			bos.flush();
			this.storage.put("com.valtevo.me.client_modules.shared.StorageAdapter.pb_pinned_events",
					bos.toByteArray());
		} catch (IOException e) {
			Log.log(6,
					"(StorageAdapter) storePinnedEvents: IOException!", e);
		}
	}

	protected void loadReadQueue(LruExpiringCache readQueue) {
		loadQueue(readQueue, "com.valtevo.me.client_modules.shared.StorageAdapter.pb_read_queue");
	}

	protected void loadNotifiedQueue(LruExpiringCache notifiedQueue) {
		loadQueue(notifiedQueue, "com.valtevo.me.client_modules.shared.StorageAdapter.pb_notified_queue");
	}

	/**
	 * Leaves the queue untouched when no record exists; any exception during reading is logged and
	 * not rethrown.
	 */
	private void loadQueue(LruExpiringCache queue, String key) {
		byte[] bytes = storage == null ? null : storage.get(key);
		if (bytes == null) {
			return;
		} else {
			ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
			try {
				queue.readFrom(new StreamCodec(new DataInputStream(bais), null));
				bais.close();
			} catch (Exception ioe) {
				logger.log((byte) 2, "loading of queue failed: " + key);
			}
		}
	}

	protected void storeReadQueue(LruExpiringCache readQueue) {
		storeQueue(readQueue, "com.valtevo.me.client_modules.shared.StorageAdapter.pb_read_queue");
		// The count is logged even when storeQueue failed, because storeQueue reports failures
		// only through the logger.
		logger.log((byte) 0, "[StorageAdapter] readQueue stored with " + readQueue.size()
				+ " elements");
	}

	protected void storeNotifiedQueue(LruExpiringCache notifiedQueue) {
		storeQueue(notifiedQueue, "com.valtevo.me.client_modules.shared.StorageAdapter.pb_notified_queue");
	}

	private void storeQueue(LruExpiringCache queue, String key) {
		// Eight bytes per element is only the starting capacity of the buffer.
		ByteArrayOutputStream baos = new ByteArrayOutputStream(
				queue.size() * 8);
		if (storage == null) {
			return;
		}
		try {
			queue.writeTo(new StreamCodec(null, new DataOutputStream(baos)));
			storage.put(key, baos.toByteArray());
			baos.close();
		} catch (IOException ioex) {
			logger.log((byte)1, "[StorageAdapter] storing of queue failed: " + key);
		}
	}

	/**
	 * Follows the same return rules as loadServices: an empty array for no storage, a wrong
	 * version or an error, and null when the record was never written.
	 */
	protected NearbyItem[] loadPinnedEvents() {
		if (storage == null) {
			return new NearbyItem[0];
		} else {
			byte[] pinnedRaw = storage == null ? null : storage
					.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_pinned_events");
			if (pinnedRaw == null) {
				return null;
			}
			DataInputStream dis = new DataInputStream(
					new ByteArrayInputStream(pinnedRaw));
			NearbyItem[] pinnedEvents;
			try {
				long version = DataIo.readLong(dis);
				if (version != 4) {
					Log.log(6,
							"[StorageAdapter] read a too old version ("
									+ version + "). Aborted.");
					return new NearbyItem[0];
				}
				// Read through DataIo to match the DataIo.writeInt used in storePinnedEvents.
				int count = DataIo.readInt(dis);
				pinnedEvents = new NearbyItem[count];
				ActionVisitor visitor = new ActionVisitor(dis, null);
				for (int i = 0; i < count; i++) {
					pinnedEvents[i] = readPinnedEvent(visitor, dis);
				}
			} catch (Exception e) {
				Log.log(6,
						"(StorageAdapter) getPinnedEvents: IOException!");
				pinnedEvents = new NearbyItem[0];
			}
			return pinnedEvents;
		}
	}

	private void writePinnedEvent(ActionVisitor visitor,
			DataOutputStream out, NearbyItem pe) throws IOException {
		// Field order must match readPinnedEvent: visitor entry, timestamp, chat-blocked flag,
		// date, revision, then the tags.
		visitor.write(pe);
		out.writeLong(pe.getTimestamp());
		out.writeBoolean(pe.isChatBlocked());
		out.writeLong(pe.getDate().getTime());
		out.writeInt(pe.getRevision());

		// only the newest AppConstants.CHAT_MESSAGES_KEPT tags are kept
		int i = Math.max(0, pe.getTags().size() - AppConstants.CHAT_MESSAGES_KEPT);
		out.writeInt(pe.getTags().size() - i);
		for (; i < pe.getTags().size(); i++) {
			ChatMessage di = (ChatMessage) pe.getTags().elementAt(i);
			DataIo.writeString(out, di.getName());
			out.writeByte(di.getType());
			out.writeLong(di.getDate().getTime());
		}
	}

	/**
	 * Mirrors writePinnedEvent. The long stored as the timestamp becomes the constructor's id, and
	 * the stored date becomes the last-seen time. Every loaded event is marked flagged and ready.
	 */
	private NearbyItem readPinnedEvent(ActionVisitor visitor,
			DataInputStream dis) throws IOException {
		IndexedEntry ie = new IndexedEntry();
		visitor.read(ie);
		long id = dis.readLong();
		NearbyItem pe = new NearbyItem(ie, id, logger);
		pe.setChatBlocked(dis.readBoolean());
		pe.setFlagged(true);
		pe.setReady(true);
		pe.setLastSeen(new Date(dis.readLong()));
		pe.setRevision(dis.readInt());

		int tagsSize = dis.readInt();
		Vector tags = new Vector();
		for (int i = 0; i < tagsSize; i++) {
			ChatMessage di = new ChatMessage(DataIo.readString(dis));
			di.setType(dis.readByte());
			di.setDate(new Date(dis.readLong()));
			tags.addElement(di);
		}
		pe.setEntries(tags);
		return pe;
	}

	/**
	 * Reports unclean when storage is absent or no clean-exit record exists.
	 */
	protected boolean isUncleanExit() {
		if (storage == null) {
			return true;
		} else {
			byte[] cleanExitVal = storage == null ? null : storage
					.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_clean_exit");
			return cleanExitVal == null;
		}
	}

	protected void setCleanExit(boolean b) {
		if (storage != null) {
			// true stores a single zero byte and false passes null (deletes), as isUncleanExit reads it.
			storage.put("com.valtevo.me.client_modules.shared.StorageAdapter.pb_clean_exit",
					b ? new byte[1] : null);
		}
	}

	/**
	 * Decodes with the platform default charset, the same charset setUserName uses through
	 * getBytes, so values round-trip; returns an empty string when unset.
	 */
	protected String getUserName() {
		if (storage == null) {
			return "";
		} else {
			byte[] bytes = storage == null ? null : storage
					.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_user_name");
			if (bytes == null) {
				return "";
			} else {
				return new String(bytes);
			}
		}
	}

	protected String getPassword() {
		if (storage == null) {
			return "";
		} else {
			byte[] bytes = storage == null ? null : storage
					.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_password");
			if (bytes == null) {
				return "";
			} else {
				return new String(bytes);
			}
		}
	}

	protected void setUserName(String userName) {
		if (storage != null) {
			storage.put("com.valtevo.me.client_modules.shared.StorageAdapter.pb_user_name", userName
					.getBytes());
		}
	}

	protected void setPassword(String password) {
		if (storage != null) {
			storage.put("com.valtevo.me.client_modules.shared.StorageAdapter.pb_password", password
					.getBytes());
		}
	}

	/**
	 * True without storage or when the record is absent; setFirstStart(false) puts null for that
	 * key, the state this method reads as a first start.
	 */
	protected boolean isFirstStart() {
		return storage == null
				|| storage.get("com.valtevo.me.client_modules.shared.StorageAdapter.pb_first_start") == null;
	}

	protected void setFirstStart(boolean firstStart) {
		if (storage != null) {
			storage.put("com.valtevo.me.client_modules.shared.StorageAdapter.pb_first_start",
					firstStart ? new byte[1] : null);
		}
	}
}
