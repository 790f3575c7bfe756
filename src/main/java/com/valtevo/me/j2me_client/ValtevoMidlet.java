/*
 * Entry MIDlet that connects the UI to the PushPluginController singleton. The constructor creates
 * the DeckCanvas singleton, loads the ResourceManager and builds the root DeckChannelScreen, then
 * copies that screen's size into the static screen fields. midObj, display and currentDeckScreen
 * are static so other code can reach them. startApp registers this object with the controller once
 * and shows the deck. After that the controller drives it through receiveStatusUpdate and the
 * service and event callbacks: these add or remove channels along the chain of DeckChannelScreens
 * linked by next, or refresh the head screen. destroyApp undoes the registrations in reverse order
 * and resets the controller.
 */
package com.valtevo.me.j2me_client;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import unnamed.AlertScreen;
import unnamed.Callback;
import unnamed.Constants;
import unnamed.Controller;
import unnamed.DeckCanvas;
import unnamed.DeckChannelScreen;
import unnamed.Descriptor;
import unnamed.EventDetailScreen;
import unnamed.Item;
import unnamed.J2mePhoneInfo;
import unnamed.LabeledCommand;
import unnamed.PlatformLauncher;
import unnamed.PushPluginController;
import unnamed.ResourceManager;
import unnamed.Screen;
import unnamed.ServiceFactory;
import unnamed.ServiceGroups;
import unnamed.ServiceListener;
import unnamed.SizeListener;
import unnamed.StatusListener;
import unnamed.StatusReport;
import unnamed.StringTable;
import unnamed.Vector3;

/**
 * App entry class.
 */
public class ValtevoMidlet extends MIDlet implements Callback, StatusListener, ServiceListener {

    public final static String VERSION = "1.0.9";

    /**
     * Both are set in the constructor; display is the same DeckCanvas that
     * DeckCanvas.getInstance() returns afterwards.
     */
    public static DeckCanvas display;
    public static ValtevoMidlet midObj;
    /**
     * Starts true, so the first status report that is not activated adds the register tile and
     * button, while a first report that is activated changes nothing.
     */
    public boolean activated = true;
    public static DeckChannelScreen currentDeckScreen;
    public static boolean isMoving = false;
    /**
     * These are defaults only: the constructor replaces width and height with the root deck
     * screen's size. headerHeight also places the header status icons, which are centred at
     * headerHeight / 2, that is 18 for the default 36.
     */
    public static int screenWidth = 240;
    public static int screenHeight = 320;
    public static int headerHeight = 36;
    public static int footerHeight = 22;

    public final static boolean DEBUG = false;

    boolean gotUserName = false;
    private boolean started = false;
    /**
     * Keeps the update alert to at most one per run, however many reports set isUpdateAvailable.
     */
    private boolean updateShown = false;

    public ValtevoMidlet() {
        // The canvas is created before any screen; DeckCanvas.getInstance also stores the midlet
        // and the canvas in Constants.
        midObj = this;
        display = DeckCanvas.getInstance(this);
        ResourceManager.getInstance();
        currentDeckScreen = new DeckChannelScreen("", null, null, Constants.DEFAULT_STYLE);
        screenWidth = currentDeckScreen.getWidth();
        screenHeight = currentDeckScreen.getHeight();
    }

    public static void drawHeader(Graphics g) {
        // Draws the header background at the origin, then two icons taken from the controller's
        // current report: the sync state at x=168 and the position state at x=192.
        Controller control = PushPluginController.getInstance();
        StatusReport status = control.getPluginState();
        g.drawImage(ResourceManager.getInstance().getImage("/header_portrait.png"), 0, 0, Graphics.LEFT | Graphics.TOP);

        Image img = null;
        // Not signed in shows "connecting". Signed in and synching shows "synching", signed in and
        // not synching shows "synched".
        if (status.isSignedIn() == false) {
            img = ResourceManager.getInstance().getImage("/status_connecting.png");
        } else {
            if (status.isSynching()) {
                img = ResourceManager.getInstance().getImage("/status_synching.png");
            } else {
                img = ResourceManager.getInstance().getImage("/status_synched.png");
            }
        }
        g.drawImage(img, 168, headerHeight / 2, Graphics.LEFT | Graphics.VCENTER);

        // The not-positioned icon is the default and is swapped only when the report says
        // positioned.
        img = ResourceManager.getInstance().getImage("/status_not_positioned.png");
        if (status.isPositioned()) {
            img = ResourceManager.getInstance().getImage("/status_positioned.png");
        }
        g.drawImage(img, 192, headerHeight / 2, Graphics.LEFT | Graphics.VCENTER);
    }

    /**
     * Listener and observer registration comes before handleEvent, so this object is already
     * attached when it runs. The service group is attached only after that. startApp runs again
     * after each pauseApp: then it only wakes the controller.
     */
    protected void startApp()
    {
        Controller control = PushPluginController.getInstance();

        control.setAppPaused(false);
        if (started) return;
        started = true;
        control.addListener(this);
        control.attachCallback(this, null);
        control.addObserver(this);

        Vector3 user_coordinate = null;

        control.handleEvent(new ServiceFactory(new J2mePhoneInfo()),
                user_coordinate, new Object[0], ResourceManager.getInstance());

        control.attachCallback(ServiceGroups.getGroup(), null);
        display.show(currentDeckScreen);
    }

    /**
     * The controller is told of the pause here and of the resume in startApp.
     */
    protected void pauseApp() {
        Controller control = PushPluginController.getInstance();
        control.setAppPaused(true);
    }

    protected void destroyApp(boolean unconditional) {
        // Detaches in exactly the reverse order of the registrations in startApp and then resets
        // the controller; started is not cleared here.
        Controller controller = PushPluginController.getInstance();
        controller.detachCallback(ServiceGroups.getGroup());
        controller.detachCallback(this);
        controller.removeObserver(this);
        controller.removeListener(this);
        controller.reset();
    }

    /**
     * The branch runs only when activated differs from state.isActivated() on entry. Afterwards activated
     * always equals isActivated(), so the channel changes happen once per transition. A status code
     * of 0 clears the status text. The first time isUpdateAvailable() is set, an alert over the current
     * screen offers the newer client: "Yes" opens the download host (URL 6), both answers return.
     */
    public void receiveStatusUpdate(StatusReport state) {
        if ((activated == false && state.isActivated()) || (activated && !state.isActivated())) {
            activated = state.isActivated();
            if (activated) {
                currentDeckScreen.removeChannel(currentDeckScreen.registerTile);
                EventDetailScreen.getInstance().removeCommand(EventDetailScreen.getInstance().registerButton);
            } else {
                currentDeckScreen.addChannel(currentDeckScreen.registerTile);
                EventDetailScreen.getInstance().addCommand(EventDetailScreen.getInstance().registerButton);
            }
        }
        if (currentDeckScreen != null) {
            if (state.getStatusCode() == 0) {
                currentDeckScreen.setStatusText(null);
            } else {
                currentDeckScreen.setStatusText(state.getStatusText());
            }
        }
        if (state.isUpdateAvailable() && !updateShown) {
            updateShown = true;
            // The yes command is held in a final local so the anonymous alert can recognise it by
            // reference; any other command, including the second one added below, goes only to
            // super.onCommand.
            final LabeledCommand yesCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 38), 4, 1);
            AlertScreen alert = new AlertScreen(StringTable.getInstance().describeShort((short) 13),
                    StringTable.getInstance().describeShort((short) 11),
                    ResourceManager.getInstance().getImage("/new_dialog.png"), null, Constants.DEFAULT_STYLE) {
                public void onCommand(LabeledCommand command, SizeListener source) {
                    if (command == yesCommand) {
                        new PlatformLauncher(currentDeckScreen, StringTable.getInstance().describeByte((byte) 6));
                    }
                    super.onCommand(command, source);
                }
            };
            alert.addCommand(yesCommand);
            alert.addCommand(new LabeledCommand(StringTable.getInstance().describeShort((short) 39), 3, 1));
            AlertScreen.attach(display, alert, null);
        }

        // Only a Screen is refreshed; when the current displayable is null or is not a Screen,
        // nothing is refreshed here.
        Screen screen = display.getCurrentScreen() instanceof Screen ? (Screen) display.getCurrentScreen() : null;
        if (screen != null) {
            screen.refresh();
        }
    }

    public void handleNewService(Descriptor service) {
        // A service labelled exactly "Valtevo Buzz" gets alert level 4 with the flag true before
        // it is added to any screen; services with other labels keep their level.
        if (service.getLabel().equals("Valtevo Buzz")) {
            PushPluginController.getInstance().setAlertLevel(service, (byte) 4, true);
        }

        // Walks the screen chain through next; each screen whose parentService is the service's
        // parent gets it.
        DeckChannelScreen cStyleScreen = currentDeckScreen;
        while (cStyleScreen != null) {
            // A null parent matches only screens whose parentService is null; otherwise the
            // parent's equals decides, so one service can be added to several screens in the
            // chain.
            if ((service.getParent() == null && cStyleScreen.parentService == null)
                    || (service.getParent() != null && service.getParent().equals(cStyleScreen.parentService))) {
                cStyleScreen.addChannel(service);
            }
            cStyleScreen = cStyleScreen.next;
        }

    }

    public void handleServiceChanged(Descriptor service) {
        // Only the head of the screen chain is refreshed, here and in the event callbacks below;
        // screens reached through next are not.
        currentDeckScreen.refresh();
    }

    /**
     * Same chain walk and parent test as handleNewService.
     */
    public void handleServiceDeleted(Descriptor descriptor) {
        DeckChannelScreen cStyleScreen = currentDeckScreen;

        while (cStyleScreen != null) {
            if ((descriptor.getParent() == null && cStyleScreen.parentService == null)
                    || (descriptor.getParent() != null && descriptor.getParent().equals(cStyleScreen.parentService))) {
                cStyleScreen.removeChannel(descriptor);
            }
            cStyleScreen = cStyleScreen.next;
        }

    }

    public void handleNewEvent(Item e, Descriptor service) {
        currentDeckScreen.refresh();
    }

    public void handleEventChanged(Item e, Descriptor service) {
        currentDeckScreen.refresh();
    }

    public void handleBulkEventChange(Descriptor service, Item[] added, Item[] removed) {
        currentDeckScreen.refresh();
    }

    public void handleEventRemoved(Item e, Descriptor service) {
        currentDeckScreen.refresh();
    }
}
