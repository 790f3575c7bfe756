package unnamed;

class SessionEventHandler implements Binding {

	public void visit(Service mService) {
		mService.sortChildrenIfNeeded();
	}

	private SessionEventHandler(TreeWalker walker) {
		this.context = walker;
	}
	
	private final TreeWalker context;

}
