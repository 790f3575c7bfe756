package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
 * Singleton. getInstance(MIDlet) creates it on the first call, and later calls ignore their
 * argument.
 */
public class DeckCanvas extends Canvas implements CommandListener {
    private static DeckCanvas instance;
    /**
     * The screen that was set last (currentScreen) and, if it is a
     * BaseScreen, the screen that receives paint and input events
     * (activeScreen). activeScreen is null otherwise.
     */
    protected SizeListener currentScreen;
    protected BaseScreen activeScreen;

    protected final MIDlet midlet;
    private PlatformHost platform;

    private int width;
    private int height;
    private boolean fullScreen = true;
    private int lastKey;
    private int repeatCount;
    private boolean repeatTriggered;
    private boolean resetting;
    private ParentScreen commandListener;
    
    protected int fullHeight;

    private DeckCanvas(MIDlet midlet, PlatformHost platform) {
	this.midlet = midlet;
	this.platform = platform;
	// Read before full-screen mode is switched on. showNotify refills it only when it is 0.
	this.fullHeight = super.getHeight();
	super.setFullScreenMode(true);
    }
    
    public static DeckCanvas getInstance(MIDlet midlet) {
	if (instance == null) {
	    DisplayHost dh = DisplayHost.create(midlet);
	    instance = new DeckCanvas(midlet, dh);    
	    // Publishes the midlet and canvas through Constants for other classes.
	    Constants.midlet = midlet;
	    Constants.canvas = instance;
	}
	return instance;
    }
    
    public int getColor(int colorSpecifier) {
    	return platform.getColor(colorSpecifier);
    }
    
    public SizeListener getCurrentScreen() {
	return currentScreen;
    }
    
    public synchronized void show(SizeListener toShow) {
	// Identity comparison: showing the current screen again does nothing.
	if (toShow == currentScreen) {
	    // do not set the screen if the new screen equals the old
	    return;
	}
	else if (toShow == null || !(toShow instanceof BaseScreen)) {
	    // not a BaseScreen: hand it over to the display host
	    if (activeScreen!=null){
		activeScreen.hide();
		activeScreen = null;
	    }
	    currentScreen = toShow;
	    ((DisplayHost) platform).setScreenWrapper(toShow);
	} else {
	    if (currentScreen == toShow) {
		repaint();
		return;
	    } else if ((toShow instanceof AlertScreen) && currentScreen != toShow) {
		AlertScreen ws = (AlertScreen)toShow;
		if (ws.returnTarget == null)
		    ws.returnTarget = instance.currentScreen;
	    }
	    BaseScreen newScreen = (BaseScreen) toShow;
	    // Read once: the platform can make this canvas current meanwhile (its show notification runs
	    // on its own thread), and a screen that neither branch shows would have no soft keys.
	    boolean visible = isShown();
	    // Only when visible: drop any external command listener, show the new screen and push the
	    // size. A width of 0 means no size is cached yet.
	    if (visible) {
		if (commandListener != null) {
		    commandListener = null;
		    // Only a screen without commands stays full screen: switching off and on again (show
		    // does that for one with commands) left the platform drawing the old soft keys.
		    if (newScreen.commands == null) super.setFullScreenMode(true);
		}
		if (newScreen != null)
		    newScreen.show();
		if (this.width != 0) {
		    toShow.sizeChanged(width, height);
		}
	    }
	    // The new screen is shown before the old one is hidden.
	    BaseScreen oldScreen = activeScreen;
	    activeScreen = newScreen;
	    this.currentScreen = toShow;
	    if (oldScreen != null) {
		oldScreen.hide();
	    }
	    // the new screen is not a Screen
	    if(Constants.currentScreen != toShow && !(toShow instanceof Screen)) {
		Constants.currentScreen = null;
	    }
	    // When not visible, the platform displays this canvas and showNotify shows activeScreen.
	    if (!visible) {
		platform.setScreen(this);
	    } else
		repaint();
	}
    }

    public boolean vibrate(int duration) {
	return platform.vibrate(duration);
    }
    
    /**
     * Soft key codes -6, -7 and -5 count only if the key is not mapped to a direction game action.
     */
    public final boolean isLeftSoftKey(int code, int gameAction) {
        return gameAction != Canvas.UP && gameAction != Canvas.DOWN
                && gameAction != Canvas.RIGHT && gameAction != Canvas.LEFT
                && code == -6;
    }
    
    public final boolean isRightSoftKey(int code, int gameAction) {
    	return gameAction != Canvas.UP && gameAction != Canvas.DOWN
        	&& gameAction != Canvas.RIGHT && gameAction != Canvas.LEFT
        	&& code == -7;
    }

    public final boolean isSelectKey(int code, int gameAction) {
        return gameAction != Canvas.UP && gameAction != Canvas.DOWN
                && gameAction != Canvas.RIGHT && gameAction != Canvas.LEFT
                && code == -5;
    }
    
    public boolean isGameKey(int code) {
        int gameAction = 0;
        try {
            // getGameAction can throw IllegalArgumentException for an invalid code. The action
            // then stays 0.
            gameAction = getGameAction(code);
        } catch (Exception e) {
        }
        return isGameActionKey(code, gameAction);
    }
    
    public boolean isGameActionKey(int code, int gameAction) {
    	return isLeftSoftKey(code, gameAction) || isRightSoftKey(code, gameAction) || isSelectKey(code, gameAction);
    }
    
    protected void paint(Graphics g) {
    if (activeScreen != null) {
        activeScreen.paint(g);
    }
}

public static DeckCanvas getInstance() {
    return instance;
}

public void setCommandListener(ParentScreen newCommandListener) {
    commandListener = newCommandListener;
    super.setCommandListener(this);
}

protected synchronized void hideNotify() {
    // Show and hide are ignored during resetCanvas. A late hide that arrives when this canvas is
    // current again (the platform queues its notifications) is ignored too.
    if (resetting || isShown()) {
	return;
    }
    if (activeScreen != null) {
	activeScreen.hide();
    }
}

protected synchronized void showNotify() {
    if (resetting) {
	return;
    }
    
    if(fullHeight == 0) {
	fullHeight = getHeight();
    }
    
    setFullScreenMode(true);

    // The dispatch thread is created once and started only after the active screen is shown and
    // sized.
    boolean dispatcherCreated = false;
    if (Constants.dispatchThread == null) {
	Constants.dispatchThread = new DispatchThread();
	dispatcherCreated = true;
    }

    // cache the canvas size
    getCanvasWidth();
    getCanvasHeight();

    if (activeScreen != null) {
    activeScreen.show();
	if (this.width != 0) {
	    activeScreen.sizeChanged(this.width, this.height);
	}
    }
    if (dispatcherCreated) {
	Constants.dispatchThread.start();
    }
}

protected void keyPressed(int code) {
    lastKey = code;
    if (activeScreen != null) {
	activeScreen.onKeyPressed(code);
    }
}

protected void keyRepeated(int code) {
    if (activeScreen == null)
	return;
    // Repeats for a key other than the last pressed one are counted. The 101st starts an
    // UpdateThread and resets the canvas, and repeatTriggered stops it from happening twice.
    if (code != lastKey) {
	lastKey = Integer.MAX_VALUE;
	if (!repeatTriggered && ++repeatCount > 100) {
	    repeatTriggered = true;
	    new UpdateThread(this).start();
	    resetCanvas();
	}
	return;
    }
    activeScreen.onKeyRepeated(code);
}

protected void keyReleased(int code) {
    // Integer.MAX_VALUE marks "no key", so later repeats do not match.
    lastKey = Integer.MAX_VALUE;
    if (activeScreen != null) {
	activeScreen.onKeyReleased(code);
    }
}

protected void pointerPressed(int x, int y) {
    if (activeScreen != null) {
	activeScreen.onPointerPressed(x, y);
    }
}

protected void pointerReleased(int x, int y) {
    if (activeScreen != null) {
	activeScreen.onPointerReleased(x, y);
    }
}

protected void pointerDragged(int x, int y) {
    if (activeScreen != null) {
	activeScreen.onPointerDragged(x, y);
    }
}

public void sizeChanged(int width, int height) {
    // Size changes from the platform always pass false for full screen.
    setSize(width, height , false);
}

public void setSize(int width, int height, boolean isFullScreen) {
    this.width = width;
    this.height = height;
    if (activeScreen != null) {
	activeScreen.sizeChanged(width, height);
    }
    repaint();
}

public static int getCanvasHeight() {
    int height = 0;
    if (instance != null) {
	height = instance.height;
	if (height == 0) {
	    height = instance.getHeight();
	    instance.height = height;
	}
    } else {
	// Without an instance the height is probed on a throwaway canvas and not cached.
	BlankCanvas bc = new BlankCanvas();
	height = bc.getHeight();
	
    }
    return height;
}

public static int getCanvasWidth() {
    int width = 0;
    if (instance != null) {
	width = instance.width;
	if (width == 0) {
	    width = instance.getWidth();
	    instance.width = width;
	}
    } else {
	BlankCanvas bc = new BlankCanvas();
	width = bc.getWidth();
    }
    return width;
}

public void repaintRegion(int x, int y, int width, int height) {
	repaint(x, y, width, height);
}

public void repaintAll() {
	repaint();
}

public void commandAction(Command cmd, Displayable display) {
    // Only LabeledCommands are handled. An external command listener takes precedence over the
    // active Screen.
    if (!( cmd instanceof LabeledCommand))
	return;
    else if (commandListener != null) {
	commandListener.onCommand((LabeledCommand)cmd, currentScreen);
    } else if (activeScreen instanceof Screen) {
	((Screen)activeScreen).onCommand((LabeledCommand) cmd);
    }
}

/**
 * Resets the canvas by briefly showing another displayable. Show and hide
 * notifications are ignored while the <code>resetting</code> flag is set.
 */
public void resetCanvas() {
    // Blocks the caller for 500 ms. Interruption of the sleep is swallowed.
    resetting = true;
    ResetCanvas rc = new ResetCanvas(this);
    platform.setScreen(rc);
    try  {
	Thread.sleep(500);
    } catch(Exception e) {
    }
    platform.setScreen(this);
    resetting = false;
}

}
