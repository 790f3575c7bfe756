/*
 * Sits in front of another TrackingApi and keeps traffic addressed to the local node, whose id is
 * the config label, in a JobStore instead of forwarding it. A type 4 subscription for this node is
 * recorded in a pending set keyed by handle id and request id, and the same key later tells
 * unsubscribe and other subscriptions whether the store or next owns the entry. Queries of type 4
 * naming only this node are answered by the store, both the asynchronous and the callback form;
 * everything else goes to next.
 */
package unnamed;

public class FilteringSender
    implements TrackingApi {
  private JobStore store;
  private TrackingApi next;
  private Labeled config;
  private PendingSet pending = new PendingSet();

  public FilteringSender(final TrackingApi next, final JobStore store, final Labeled config) {
    this.store = store;
    this.next = next;
    this.config = config;
  }

  public void subscribe(final IdentifiedHandle request) {
    byte type = request.getType();
    StringArrayKey pendingKey = new StringArrayKey(new String[] {request.getHandleId(), request.getId()});

    // A request of type 4 is cast to NamedJob here, so every type 4 request passed in must be one.
    if (type == 4 && isAddressedToThisNodeRequest( (NamedJob) request)) {
      // requests to this node are kept pending and passed to the store
      pending.add(pendingKey);
      this.store.addJob(request);
    }
    else {
      // any other request clears a matching pending entry and goes to the next sender
      removePending(request.getHandleId(), request.getId());
      next.subscribe(request);
    }
  }

  private boolean removePending(final String pendingHandleId,
                                  final String pendingRequestId) {
    StringArrayKey k = new StringArrayKey(new String[] {pendingHandleId, pendingRequestId});

    if (pending.contains(k)) {
      pending.remove(k);
      store.removeJob(pendingHandleId, pendingRequestId);
      return true;
    }
    else {
      return false;
    }
  }

  public void unsubscribe(final String handleId, final String requestId) {
    // removePending returns true only for keys this class made pending, so the store and next
    // never both receive the same unsubscribe.
    if (!removePending(handleId, requestId)) {
      next.unsubscribe(handleId, requestId);
    }
  }

  public Reply request(final String handleId, final Context query) {
    if (query.getType() == 4 &&
        isAddressedToThisNode( (ListPacket) query)) {
      return this.store.answer(handleId, query);
    }
    else {
      return next.request(handleId, query);
    }
  }

  private boolean isThisNode(String nodeId) {
    return config.getLabel().equals(nodeId);
  }

  private boolean isAddressedToThisNode(final ListPacket query) {
    String[] nodeIds = query.getNames();
    // Example: names ["local"] stays here, while ["local", "other"] or an empty array goes to
    // next, since only a single-name query counts as addressed to this node.
    return (nodeIds.length == 1 && isThisNode(nodeIds[0]));
  }

  private boolean isAddressedToThisNodeRequest(final NamedJob request) {
    return isThisNode(request.getValue());
  }

  public boolean addSynchRequest(final String handleId, final Context query, final ResultCallback callback) {
    if (query.getType() == 4 &&
        isAddressedToThisNode( (ListPacket) query)) {
      Reply result = this.store.answer(handleId, query);
      // The local result is delivered inline with status byte 0, so the callback has already run
      // when true is returned.
      callback.onResult(query, result, (byte) 0);
      return true;
    }
    else {
      return next.addSynchRequest(handleId, query, callback);
    }
  }
}
