package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Defines the part that is common to all screens.
 */
public abstract class BaseScreen implements SizeListener {

	/** Control listener. */
	private ParentScreen listener;

	/**
	 * {@link BaseScreen} is shown when corresponding
	 * {@link #show()} and {@link #hide()} methods are executed.
	 */
	boolean shown;
	
	/**
	 * Command list.
	 */
	public CommandList commands;
	
	/**
	 * Title of this {@link BaseScreen}.
	 */
	String title;

	protected BaseScreen() {};
	
	/**
	 * Maps a key code to its game action.
	 * @param keyCode Numeric key code of the action.
	 * @return Game action of the key.
	 */
	public int getGameAction(int keyCode) {
		// Requires a DeckCanvas instance to exist.
		return DeckCanvas.getInstance().getGameAction(keyCode);
	}

	/**
	 * Catches key pressed event.
	 * @param keyCode Numeric key code.
	 */
	protected void onKeyPressed(int keyCode) {}
	
	/**
	 * Catches key releases event.
	 * @param keyCode Numeric key code.
	 */
	protected void onKeyReleased(int keyCode) {}
	
	/**
	 * Catches key repeated event.
	 * @param keyCode Numeric key code.
	 */
	protected void onKeyRepeated(int keyCode) {}

	/**
	 * Catches pointer pressed event.
	 * @param x
	 * @param y
	 */
	protected void onPointerPressed(int x, int y) {}

	/**
	 * Catches pointer dragged event.
	 * @param x
	 * @param y
	 */
	protected void onPointerDragged(int x, int y) {}

	/**
	 * Catches pointer released event.
	 * @param posX
	 * @param posY
	 */
	protected void onPointerReleased(int posX, int posY) {}
	
	/**
	 * Repaints the canvas right now.
	 */
	public final void repaintNow() {
		DeckCanvas canvas = DeckCanvas.getInstance();
    // Skipped when no canvas instance exists yet.
    if (canvas != null) canvas.repaintAll();
	}

	/**
	 * Forces pending repaints of the canvas to be processed.
	 */
	public final void flushRepaints() {
		DeckCanvas.getInstance().serviceRepaints();
	}
	
	/**
	 * Prepares the screen before it can be displayed. Override at your will to add your
	 * custom code, but don't forget to call <code>super.show</code>.
	 */
	protected synchronized void show() {
		if (commands != null) {
			Object[] objs = commands.toArray();
			DeckCanvas canvas = DeckCanvas.getInstance();
			// Full-screen mode is turned off only when this screen has commands.
			canvas.setFullScreenMode(false);
			for (int i = 0; i < objs.length; ++i) {
				LabeledCommand cmd = (LabeledCommand) objs[i];
				// The command array is read up to its first null entry. Nothing after a null is
				// added.
				if (cmd == null) break;
				canvas.addCommand(cmd);
			}
			// The command listener is set only when the screen has commands.
			canvas.setCommandListener(listener);
		}
		if (title != null) DeckCanvas.getInstance().setTitle(title);
		// shown is set before onShow, so overrides already see isShown() return true. hide
		// likewise clears it before onHide.
		shown = true;
		onShow();
	}
	
	/**
	 * Prepares the screen before it can be hidden. Override at your will to add your
	 * custom code, but don't forget to call <code>super.hide</code>
	 */
	protected synchronized void hide() {
		// hide removes the commands but leaves the title and command listener on the canvas.
		if (commands != null) {
			Object[] objs = commands.toArray();
			DeckCanvas canvas = DeckCanvas.getInstance();
			for (int i = 0; i < objs.length; ++i) {
				LabeledCommand cmd = (LabeledCommand) objs[i];
				if (cmd == null) break;
				canvas.removeCommand(cmd);
			}
		}
		shown = false;
		onHide();
	}
	
	/**
	 * Implement to add your own code to be invoked when the {@link BaseScreen} starts.
	 */
	protected void onShow() {
	}

	/**
	 * Implement to add your own code to be invoked when the {@link BaseScreen} ends.
	 */
	protected void onHide() {
	}

	/**
	 * Paints the screen.
	 * @param g
	 */
	protected abstract void paint(Graphics g);

	/**
	 * Called when the canvas size changes.
	 */
	public void sizeChanged(int width, int height) {
	}

	/**
	 * Tells whether this {@link BaseScreen} is shown.
	 */
	public boolean isShown() {
		return shown;
	}
	
	/**
	 * Fetches the width of {@link BaseScreen}.
	 */
	public int getWidth() {
		return DeckCanvas.getCanvasWidth();
	}

	/**
	 * Fetches the height of {@link BaseScreen}; the canvas' height with commands
	 * is used when commands are set.
	 */
	public int getHeight() {
		// With commands present, the canvas field fullHeight is used instead of the canvas height.
		if (commands != null) return DeckCanvas.getInstance().fullHeight;
		return DeckCanvas.getCanvasHeight();
	}
	
	/**
	 * Sets control listener.
	 */
	public void setListener(ParentScreen listener) {
		this.listener = listener;
	}
	
	/**
	 * Fetches control listener.
	 */
	public ParentScreen getListener() {
		return listener;
	}
	
	/**
     * Adds a command to this screen; it is added to the canvas too
     * when the screen is shown and the command was not listed yet.
     *
     * @param cmd Command to be added to the BaseScreen.
     */
    public synchronized void addCommand(LabeledCommand cmd) {
		if (commands == null) commands = new CommandList();
		// Membership is checked before adding, so the canvas receives the command only when it was
		// not already listed.
		boolean isNew = !commands.contains(cmd);
		commands.add(cmd);
		if (isNew && shown) DeckCanvas.getInstance().addCommand(cmd);
	}
	
	/**
	 * Removes a command from this screen and, when shown and no longer
	 * listed, from the canvas.
	 */
	public synchronized void removeCommand(LabeledCommand cmd) {
		if (commands == null) return;
		commands.remove(cmd);
		// The canvas keeps the command while the list still contains it after remove.
		if (shown && !commands.contains(cmd)) DeckCanvas.getInstance().removeCommand(cmd);
	}
	
	/**
	 * Sets title for this {@link BaseScreen}.
	 * @param title Title for this {@link BaseScreen}.
	 */
	public void setTitle(String title) {
		this.title = title;
		// The title is stored even while hidden, and show applies it.
		if (shown) DeckCanvas.getInstance().setTitle(title);
	}
	
	/**
	 * Fetches current {@link BaseScreen}'s title.
	 */
	public String getTitle() {
		return title;
	}
}
