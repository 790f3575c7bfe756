/*
 * A Binding whose accept removes, from the given Service, the Callback last passed to setListener.
 */
package unnamed;

class ListenerBinding implements Binding {
    private Callback listener;

    private final TreeWalker walker;

    ListenerBinding(TreeWalker treeWalker) {
        this.walker = treeWalker;
    }

    public void setListener(Callback callback) {
        this.listener = callback;
    }

    public void accept(Service service) {
        service.removeListener(listener);
    }

}
