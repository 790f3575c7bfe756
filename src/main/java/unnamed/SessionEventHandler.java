/*
 * Binding that, on accept, asks the given Service to sort its children if needed.
 */
package unnamed;

class SessionEventHandler implements Binding {

	public void accept(Service mService) {
		mService.sortChildrenIfNeeded();
	}

	SessionEventHandler(TreeWalker walker) {
		this.context = walker;
	}
	
	private final TreeWalker context;

}
