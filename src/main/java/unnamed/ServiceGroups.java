package unnamed;

/**
 * Keeps the event groups (the type-4 services, which hold copies of events of other services) up
 * to date: attached to the root, it passes the event changes of the other services to each group
 * (not those a group reports itself, which would come back to it).
 */
public class ServiceGroups implements Callback {
    private static ServiceGroups instance;

    public static Callback getGroup() {
        if (instance == null) instance = new ServiceGroups();
        return instance;
    }

    private Callback[] groups(Descriptor source) {
        Descriptor[] nodes = PushPluginController.getInstance().getNodes();
        java.util.Vector found = new java.util.Vector();
        for (int i = 0; i < nodes.length && !(source instanceof SearchBase); i++) {
            if (nodes[i] instanceof SearchBase) found.addElement(nodes[i]);
        }
        Callback[] result = new Callback[found.size()];
        found.copyInto(result);
        return result;
    }

    public void handleNewEvent(Item item, Descriptor service) {
        Callback[] g = groups(service);
        for (int i = 0; i < g.length; i++) g[i].handleNewEvent(item, service);
    }

    public void handleEventChanged(Item item, Descriptor service) {
        Callback[] g = groups(service);
        for (int i = 0; i < g.length; i++) g[i].handleEventChanged(item, service);
    }

    public void handleEventRemoved(Item item, Descriptor service) {
        Callback[] g = groups(service);
        for (int i = 0; i < g.length; i++) g[i].handleEventRemoved(item, service);
    }

    public void handleBulkEventChange(Descriptor service, Item[] removed, Item[] added) {
        Callback[] g = groups(service);
        for (int i = 0; i < g.length; i++) g[i].handleBulkEventChange(service, removed, added);
    }
}
