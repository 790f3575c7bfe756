/*
 * Shows one descriptor as an icon button inside a deck screen. The icon comes from the config's
 * observable value, either at once or via onValueReady once loading finishes. The fire key acts by
 * category: 0 opens the item's config URL, 3 pushes a nested deck screen, and any other category
 * opens the event detail screen when the item has events. Drawing adds a focus frame, a background
 * image and a truncated label. The overlay adds an event-count badge and a marker for category 0.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ServiceButton extends ImageLabel implements ValueObserver {

    private DeckChannelScreen deck;
    /**
     * Package-visible; handleKey, dispatch and both paint methods read it.
     */
    Descriptor item;

    public ServiceButton(String label, Image icon, int width, String subtext, Descriptor item, DeckChannelScreen deck) {
        super(label, icon, width, subtext, Constants.SERVICE_BUTTON_STYLE);
        this.item = item;
        this.deck = deck;

        // Uses the image now if already loaded; otherwise onValueReady sets it once loading finishes.
        ObservableValue imageLoading = PushPluginController.getInstance().getConfig().getIcon(item.getName());
        // A value that is ready but null still goes through the observer path.
        if (imageLoading.getCurrent() != null && imageLoading.isReady()) {
            setImage((Image) imageLoading.getCurrent());
        } else {
            imageLoading.addObserver(this);
        }

        ViewportHelper.setMode(this, true);
    }

    /**
     * The image is set under this object's lock; refresh runs after the lock is released.
     */
    public void onValueReady(final ObservableValue response) {
        synchronized (this) {
            setImage((Image) response.getCurrent());
        }
        refresh();
    }

    protected boolean handleKey(int keyCode, int action) {
        if (action == Canvas.FIRE) {
            // An unfocused button is activated first, so the key press both focuses and triggers
            // it.
            if (!focused) {
                activate(null, 0);
            }
            switch (this.item.getCategory()) {
                case 0:
                    new UrlLauncher(this, this.item.getConfigUrl());
                    break;
                case 3:
                    PushPluginController.getInstance().markNodeChecked(this.item);
                    // The new screen becomes the midlet's current deck screen before it is shown.
                    DeckChannelScreen s = new DeckChannelScreen("", item, deck, Constants.SPAM);
                    ValtevoMidlet.currentDeckScreen = s;
                    ValtevoMidlet.display.show(s);
                    break;
                default:
                    // With no events the press still returns true, so the key is consumed without
                    // effect.
                    if (item.getEventCount() > 0) {
                        PushPluginController.getInstance().markNodeChecked(this.item);
                        EventDetailScreen.getInstance().setEventSet(this.item);
                        ValtevoMidlet.display.show(EventDetailScreen.getInstance());
                    }
                    break;
            }
            return true;
        } else {
            return false;
        }
    }

    /** A removable service's button offers the deck's Remove while it has the focus. */
    protected void dispatch(CommandList commands) {
        super.dispatch(commands);
        if (item.isRemovable()) {
            commands.add(deck.removeCommand);
        }
    }

    protected void draw(int x, int y, int width, int height, Graphics graphics) {
        super.draw(x, y, width, height, graphics);


        // The frame starts 2 px left and 1 px above and extends 3 px further each way. The
        // background image drawn next covers its middle, leaving a border. The colour depends on
        // whether the midlet reports movement.
        if (this.focused) {
            if (ValtevoMidlet.isMoving) {
                graphics.setColor(41, 119, 217);
            } else {
                graphics.setColor(198, 18, 32);
            }

            graphics.setStrokeStyle(Graphics.SOLID);
            graphics.fillRect(x - 2, y - 1, width + 3, height + 3);
        }
        Image buttonImage = ResourceManager.getInstance().getImage("/service_button_back_old.png");
        graphics.drawImage(buttonImage, x, y, 0);

        graphics.setColor(0, 0, 0);

        String text = this.item.getLabel();
        // Labels over 8 characters keep 7 and gain "..": "Newsfeeds" becomes "Newsfee..".
        if (text.length() > 8) {
            text = text.substring(0, 7) + "..";
        }

        graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
        // The label's bottom sits 4 px below the button, centred horizontally.
        graphics.drawString(text, x + width / 2, y + height + 4, Graphics.BOTTOM | Graphics.HCENTER);
    }

    public void paintOverlay(int x, int y, int width, int height, Graphics graphics) {
        super.paintOverlay(x, y, width, height, graphics);
        // The badge is stretched to the number's width plus 5 by the font height. Its bottom-right
        // corner sits at (x+71, y+47). Disabled items use the alternative patch. The digits are
        // drawn 3 px in from the right and 1 px lower.
        if (this.item.getEventCount() > 0) {
            Image patch = ResourceManager.getInstance().getImage("/service_number_patch.9.png");
            if (!this.item.isEnabled()) {
                patch = ResourceManager.getInstance().getImage("/service_number_patch_old.9.png");
            }
            String number = String.valueOf(this.item.getEventCount());
            graphics.setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
            patch = NinePatchImage.stretch(patch, graphics.getFont().stringWidth(number) + 5, graphics.getFont().getHeight());
            graphics.drawImage(patch, x + 71, y + 47, Graphics.BOTTOM | Graphics.RIGHT);
            graphics.setColor(255, 255, 255);
            graphics.drawString(number, x + 71 - 3, y + 47 + 1, Graphics.BOTTOM | Graphics.RIGHT);
        }
        // Category 0 items, which open a URL when fired, get an extra icon 10 px inside the right
        // edge and 20 px below the top.
        if (this.item.getCategory() == 0) {
            graphics.drawImage(ResourceManager.getInstance().getImage("/service_icon_reactive.png"), x + getWidth() - 10, y + 20, Graphics.TOP | Graphics.LEFT);
        }
    }
}
