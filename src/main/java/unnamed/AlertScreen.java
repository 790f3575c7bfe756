package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Screen for showing visual warnings or short notifications.
 *
 */
public class AlertScreen extends Screen implements ParentScreen {
    /** Default command for the alert screen. */
    public static final LabeledCommand DISMISS = Constants.ALERT;
    
    /** An alert item on the alert screen (the icon). */
    private IconLabel alertItem;
    
    /** An optional overlay component. */
    private Gauge overlay;

    /** The target to return to after the alert notified of an event. */
    protected SizeListener returnTarget;
    
    /** Flag for determining behavior when alerts are nested. */
    private boolean dismissOnHide = true;
    
    /** 
     * The number of pushed states.
     * When more than one state is pushed, the timeout is reset to -2.
     */
    private int commandCount;

    /** Standard alert style. */
    private AttributeSet defaultStyle;
    
    /** 
     * Time in milliseconds after which the alert is dismissed.
     * The value -2 disables the timeout.
     */
    private int timeout = -2;
    
    /**
     * Timestamp when the screen was shown.
     */
    private long shownAt;
    
    /**
     * Creates a new alert screen.
     * @param label The label of the screen.
     * @param text The text to show, if any.
     * @param icon The image to show, if any.
     * @param owner Not used.
     * @param style The style to apply to the screen and to already
     * present components.
     */
    public AlertScreen(String label, String text, Image icon, AlertOwner owner,
            AttributeSet style) {
        super(label, style, true);
        if (text != null || icon != null) {
            this.createAlertItem(text, icon, null);
        }
        // This leaves commandCount at 1 with the default command as the only pushed state.
        this.addCommand(DISMISS);
        super.setListener(this);
    }
    
    /** {@inheritDoc} . */
    public void addCommand(LabeledCommand kind) {
        // The default command is removed before any push, so it is never stacked beneath another
        // command.
        super.removeCommand(DISMISS);
        super.addCommand(kind);
        commandCount++;
        // A second pushed state switches the timeout off. Popping does not bring it back.
        if (commandCount > 1) {
            timeout = -2;
        }
    }
    
    /** {@inheritDoc} . */
    public void removeCommand(LabeledCommand kind) {
        super.removeCommand(kind);
        commandCount--;
        // Once the last state is popped, the default command returns if dismissOnHide is set or no
        // timeout is running.
        if (commandCount == 0 && (dismissOnHide || timeout == -2)) {
            super.addCommand(DISMISS);
        }
    }
    
    /** {@inheritDoc} . */
    public void setListener(ParentScreen callback) {
        // A null callback makes the screen its own listener instead of leaving it without one.
        if (callback == null) {
            super.setListener(this);
        } else {
            super.setListener(callback);
        }
    }
    
    /**
     * Creates a new alert item and adds it to the alert screen.
     * @param text The text to show.
     * @param icon The icon to show.
     * @param style The style to apply.
     */
    private void createAlertItem(String text, Image icon, AttributeSet style) {
        if (style == null) {
            this.alertItem = new IconLabel(text, icon, Constants.LABEL_STYLE);
        } else {
            this.alertItem = new IconLabel(text, icon, style);
        }
        this.alertItem.layout = 0;
        add(alertItem);
    }
    
    /**
     * Sets the message of the alert item.
     * @param text The message to show.
     */
    public void setMessage(String text) {
        this.setMessageWithStyle(text, null);
    }
    
    /**
     * Sets the message of the alert item which applies the given
     * style when creating the item.
     * @param text The message to show.
     * @param style The style to apply, or <code>null</code> for the default style.
     */
    public void setMessageWithStyle(String text, AttributeSet style) {
        // A null style falls back to defaultStyle. If that is also null, an existing item keeps
        // its style, while a new item gets LABEL_STYLE through createAlertItem.
        if (style == null) {
            style = defaultStyle;
        }
        if (alertItem == null) {
            createAlertItem(text, null, style);
        } else if (style != null) {
            alertItem.applyStyle(style);
        }
        alertItem.setText(text);
    }
    
    /** {@inheritDoc} . */
    protected String getTypeName() {
        return "alert";
    }
    
    /** {@inheritDoc} . */
    public void update(long elapsed, DirtyArea viewport) {
        super.update(elapsed, viewport);
        if (alertItem != null) {
            alertItem.tick(elapsed, viewport);
        }
        if (overlay != null) {
            overlay.tick(elapsed, viewport);
        }
        // -2 disables the timeout. Otherwise the alert dismisses itself once elapsed exceeds
        // shownAt by more than timeout.
        if (timeout != -2 && elapsed - shownAt > timeout) {
            this.onCommand(DISMISS, this);
        }
    }
    
    /** {@inheritDoc} . */
    public void onCommand(LabeledCommand kind, SizeListener callback) {
        if (returnTarget == null) {
            return;
        }
        final SizeListener screen = returnTarget;
        // The target is cleared before switching, so later ticks or a second dismissal return
        // early instead of switching again.
        returnTarget = null;
        Constants.canvas.show(screen);
    }
    
    /** {@inheritDoc} . */
    public void show() {
        this.shownAt = System.currentTimeMillis();
        // A title with no alert item becomes the message, and the title is then removed.
        if (alertItem == null && getTitle() != null) {
            this.setMessage(this.getTitle());
            this.setTitle((String) null);
        }
        // An existing return target is kept. Otherwise the current screen is used, but never this
        // alert itself.
        if (this.returnTarget == null) {
            SizeListener screen = Constants.canvas.getCurrentScreen();
            if (screen != this && screen != null) {
                this.returnTarget = screen;
            }
        }
        super.show();
    }
    
    /**
     * Attaches an alert screen to the given deck.
     * @param deck The deck to attach to.
     * @param obj The object to attach.
     * @param returnTarget The return target to provide, if any.
     */
    public static void attach(DeckCanvas deck, AlertScreen obj, 
            SizeListener returnTarget) {
        if (returnTarget == null) {
            // The fallback is read before the alert becomes current, so it names the screen being
            // covered.
            returnTarget = deck.getCurrentScreen();
        }
        obj.returnTarget = returnTarget;
        deck.show(obj);
    }
    
    /** {@inheritDoc} . */
    public void applyStyle(AttributeSet style) {
        super.applyStyle(style);
        Boolean dismiss = style.getBoolean(112);
        if (dismiss != null) {
            // A style setting of false takes the default command off immediately.
            dismissOnHide = dismiss.booleanValue();
            if (!dismissOnHide) {
                super.removeCommand(DISMISS);
            }
        }
    }
}
