package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Singleton holding every bundled image, loaded once up front and looked up by its resource path.
 * It also serves images as a ValueProvider.
 */
public class ImageCache implements ValueProvider{

    /**
     * Capacity 80 leaves room above the 49 distinct keys stored below.
     */
    Hashtable images = new Hashtable(80);
    private static ImageCache instance;

    /**
     * Each image is keyed by the same path it is loaded from, so callers pass the resource path to
     * getImage. Loading stops at the first createImage that throws. The catch ignores the
     * exception, so the keys after it are never stored and getImage returns null for them.
     */
    private ImageCache() {
        try {
            // Widget buttons
            images.put("/but_activate_disabled.png",Image.createImage("/but_activate_disabled.png"));
            images.put("/but_activate.png",Image.createImage("/but_activate.png"));
            images.put("/but_active_multi_disabled.png",Image.createImage("/but_active_multi_disabled.png"));
            images.put("/but_active_multi.png",Image.createImage("/but_active_multi.png"));
            images.put("/but_left_disabled.png",Image.createImage("/but_left_disabled.png"));
            images.put("/but_left.png",Image.createImage("/but_left.png"));
            images.put("/but_pin_disabled.png",Image.createImage("/but_pin_disabled.png"));
            images.put("/but_pin.png",Image.createImage("/but_pin.png"));
            images.put("/but_right_disabled.png",Image.createImage("/but_right_disabled.png"));
            images.put("/but_right.png",Image.createImage("/but_right.png"));

            // Action bar
            images.put("/action_indicator_call.png",Image.createImage("/action_indicator_call.png"));
            images.put("/action_indicator_chat.png",Image.createImage("/action_indicator_chat.png"));
            images.put("/action_indicator_chat_active.png",Image.createImage("/action_indicator_chat_active.png"));
            images.put("/action_indicator_map.png",Image.createImage("/action_indicator_map.png"));
            images.put("/action_indicator_web.png",Image.createImage("/action_indicator_web.png"));
            images.put("/action_indicator_mail.png",Image.createImage("/action_indicator_mail.png"));

            // Widget sliders
            images.put("/slider.png",Image.createImage("/slider.png"));
            images.put("/tack.png",Image.createImage("/tack.png"));

            // Widget Alerts
            images.put("/alert_off.png",Image.createImage("/alert_off.png"));
            images.put("/alert_off_colored2.png",Image.createImage("/alert_off_colored2.png"));
            images.put("/alert_silent.png",Image.createImage("/alert_silent.png"));
            images.put("/alert_silent_colored2.png",Image.createImage("/alert_silent_colored2.png"));
            images.put("/alert_vibrate.png",Image.createImage("/alert_vibrate.png"));
            images.put("/alert_vibrate_colored2.png",Image.createImage("/alert_vibrate_colored2.png"));
            images.put("/alert_ring.png",Image.createImage("/alert_ring.png"));
            images.put("/alert_ring_colored2.png",Image.createImage("/alert_ring_colored2.png"));

            images.put("/service_slider.png",Image.createImage("/service_slider.png"));
            images.put("/empty_60x38.png",Image.createImage("/empty_60x38.png"));
            images.put("/header_portrait.png",Image.createImage("/header_portrait.png"));
            images.put("/footer_bar.png",Image.createImage("/footer_bar.png"));

            // Widget online status icons
            images.put("/status_not_positioned.png",Image.createImage("/status_not_positioned.png"));
            images.put("/status_positioned.png",Image.createImage("/status_positioned.png"));
            images.put("/status_connecting.png",Image.createImage("/status_connecting.png"));
            images.put("/status_synching.png",Image.createImage("/status_synching.png"));
            images.put("/status_synched.png",Image.createImage("/status_synched.png"));

            // Misc
            images.put("/service_number_patch.9.png",Image.createImage("/service_number_patch.9.png"));
            images.put("/service_number_patch_old.9.png",Image.createImage("/service_number_patch_old.9.png"));

            images.put("/service_button_back_old.png",Image.createImage("/service_button_back_old.png"));
            images.put("/service_button_back_old.png",Image.createImage("/service_button_back_old.png"));
            images.put("/loading_service.png",Image.createImage("/loading_service.png"));
            images.put("/chat.png",Image.createImage("/chat.png"));
            images.put("/broken.png",Image.createImage("/broken.png"));
            images.put("/map_loading_pic.png",Image.createImage("/map_loading_pic.png"));

            images.put("/service_icon_reactive.png",Image.createImage("/service_icon_reactive.png"));
            images.put("/glossy_overlay.png",Image.createImage("/glossy_overlay.png"));

            // Dialogs
            images.put("/new_dialog.png",Image.createImage("/new_dialog.png"));
            images.put("/block.png",Image.createImage("/block.png"));
            images.put("/unblock.png",Image.createImage("/unblock.png"));

            images.put("/new.png",Image.createImage("/new.png"));
            images.put("/new_transparent.png",Image.createImage("/new_transparent.png"));

        } catch (Exception e) {

        }
    }

    /**
     * Creates the single instance on first call, and all images load at that moment.
     */
    static public ImageCache getInstance() {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    /**
     * Returns the cached image for a resource path. If the path was never loaded, it logs the path
     * and returns null; nothing is loaded on demand here.
     */
    public Image getImage(String url) {
        Object o = images.get(url);
        if (o == null) {
            System.out.println("Failed to get image: " + url);
            return null;
        } else {
            return (Image) o;
        }

    }

    /**
     * Only one fixed remote logo URL maps to the bundled chat image, and every other key yields
     * null. A null key throws NullPointerException.
     */
    public Object getByKey(String key) {

        if (key.equals("http://static.provider.example/logo/overall_chat.png")) {
            return getImage("/chat.png");
        } else  {
            return null;
        }

    }

    /**
     * Like all lookups here, these four return null after a log line when their path is not in the
     * cache.
     */
    public Object getPrimary() {
        return getImage("/loading.png");
    }

    public Object getSecondary() {
        return getImage("/loading.png");
    }

    public Object getTertiary() {
        return getImage("/map_loading_pic.png");
    }

    public Object getQuaternary() {
        return getImage("/loading_service.png");
    }
}
