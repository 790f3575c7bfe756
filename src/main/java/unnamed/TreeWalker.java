package unnamed;

import java.util.Vector;

/**
 * Searches the service tree and applies a Binding to each of its services.
 */
class TreeWalker {
    private final ListenerBinding detacher = new ListenerBinding(this);
    private final RecordBinding refresher = new RecordBinding(this);
    private final SessionEventHandler sorter = new SessionEventHandler(this);

    /** the node first, then its children depth-first */
    private void walk(Service node, Binding binding) {
        binding.accept(node);
        Descriptor[] kids = node.getChildren();
        for (int i = 0; kids != null && i < kids.length; i++) {
            walk((Service) kids[i], binding);
        }
    }

    /** the service that owns the item */
    public synchronized Service findById(Service root, Item item) {
        return (item.getTimestamp() == root.getNodeId()) ? root : root.findChild(new Long(item.getTimestamp()));
    }

    /** reports a change of the item to every service that holds it */
    public synchronized void walkById(Service root, Item item) {
        refresher.setRecord(item);
        walk(root, refresher);
    }

    /** the services that hold the event */
    public synchronized Vector findByName(Service root, String eventId) {
        Vector all = root.collectDescendants(), found = new Vector();
        for (int i = 0; i < all.size(); i++) {
            if (((Service) all.elementAt(i)).findRecord(eventId) != null) found.addElement(all.elementAt(i));
        }
        return found;
    }

    /** the services to receive events for: alert level not 0; asleep, not those suspended automatically */
    public synchronized Vector collect(Service root, boolean sleeping) {
        Vector all = root.collectDescendants(), found = new Vector();
        for (int i = 0; i < all.size(); i++) {
            Service s = (Service) all.elementAt(i);
            if (s.getAlertLevel() != 0 && !(sleeping && s.isAutoSuspend())) found.addElement(s);
        }
        return found;
    }

    /** detaches the listener from every service */
    public synchronized void walkSelect(Service root, Callback listener) {
        detacher.setListener(listener);
        walk(root, detacher);
    }

    /** detaches the sorting listener from every service */
    public synchronized void walkApply(Service root, final SortingListener listener) {
        walk(root, new Binding() {
            public void accept(Service service) {
                service.removeSortingListener(listener);
            }
        });
    }

    /** resorts every service that needs it */
    public synchronized void walkPlain(Service root) {
        walk(root, sorter);
    }
}
