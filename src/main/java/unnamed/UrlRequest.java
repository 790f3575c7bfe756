/*
 * Fetches the directory at its base URL. On each response it rebuilds the item list from the
 * "children" array, reusing the ChannelNode the ServiceManager holds for a chan-id or creating
 * one. It then notifies every registered listener.
 */
package unnamed;

import java.util.Vector;

/**
 * The channel directory (new.json): its children become channel nodes, reused by id, and the
 * registered handlers are told after each load.
 */
public class UrlRequest extends AbstractStep implements ItemContainer {
    /**
     * Starts as an empty array, so getItems before the first load returns length 0, not null.
     */
    private TreeNode[] items = new TreeNode[0];
    private final Vector handlers = new Vector();

    public UrlRequest(String url) {
        super(url);
    }

    public String buildUrl() {
        return getBaseUrl();
    }

    public void perform(JobQueue jobQueue, Response response) throws ProtocolException {
        ResponseArray children = response.getArray("children");
        TreeNode[] nodes = new TreeNode[children.size()];
        ServiceManager serviceManager = (ServiceManager) PushPluginController.getInstance().getSession();
        for (int i = 0; i < nodes.length; i++) {
            Response child = children.get(i);
            ChannelNode node = serviceManager.getEntry(child.getLong("chan-id"));
            nodes[i] = node != null ? node : new ChannelNode(child.getLong("chan-id"), child.getString("chan-name"), child.getString("chan-icon-url"));
        }
        // The list is swapped in only after every child is read, so if reading a child throws, the
        // previous items stay.
        items = nodes;
        // Listeners are told while holding the lock, so addItem and removeItem on other threads
        // wait until notification ends.
        synchronized (handlers) {
            for (int i = 0; i < handlers.size(); i++) {
                ((ItemContainerListener) handlers.elementAt(i)).handle(this);
            }
        }
    }

    public TreeNode[] getItems() {
        return items;
    }

    public void addItem(ItemContainerListener item) {
        synchronized (handlers) {
            // A listener added twice is kept once, so it is told once per load.
            if (!handlers.contains(item)) {
                handlers.addElement(item);
            }
        }
    }

    public void removeItem(ItemContainerListener item) {
        synchronized (handlers) {
            handlers.removeElement(item);
        }
    }
}
