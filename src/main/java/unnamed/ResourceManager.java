package unnamed;

import java.util.Hashtable;

import javax.microedition.lcdui.Image;

/**
 * Singleton holding every bundled image, loaded once up front and looked up by its resource path.
 * It also serves images as a ValueProvider.
 */
public class ResourceManager implements ValueProvider{

    /**
     * Capacity 80 leaves room above the 50 distinct keys stored below.
     */
    Hashtable images = new Hashtable(80);
    private static ResourceManager instance;

    /**
     * Each image is keyed by the same path it is loaded from, so callers pass the resource path to
     * getImage. Each image loads on its own, so a missing file leaves only its own key unset.
     */
    private ResourceManager() {
            // Widget buttons
            load("/but_activate_disabled.png");
            load("/but_activate.png");
            load("/but_active_multi_disabled.png");
            load("/but_active_multi.png");
            load("/but_left_disabled.png");
            load("/but_left.png");
            load("/but_pin_disabled.png");
            load("/but_pin.png");
            load("/but_right_disabled.png");
            load("/but_right.png");

            // Action bar
            load("/action_indicator_call.png");
            load("/action_indicator_chat.png");
            load("/action_indicator_chat_active.png");
            load("/action_indicator_map.png");
            load("/action_indicator_web.png");
            load("/action_indicator_mail.png");

            // Widget sliders
            load("/slider.png");
            load("/tack.png");

            // Widget Alerts
            load("/alert_off.png");
            load("/alert_off_colored2.png");
            load("/alert_silent.png");
            load("/alert_silent_colored2.png");
            load("/alert_vibrate.png");
            load("/alert_vibrate_colored2.png");
            load("/alert_ring.png");
            load("/alert_ring_colored2.png");

            load("/service_slider.png");
            load("/empty_60x38.png");
            load("/header_portrait.png");
            load("/footer_bar.png");

            // Widget online status icons
            load("/status_not_positioned.png");
            load("/status_positioned.png");
            load("/status_connecting.png");
            load("/status_synching.png");
            load("/status_synched.png");

            // Misc
            load("/service_number_patch.9.png");
            load("/service_number_patch_old.9.png");

            load("/service_button_back_old.png");
            load("/service_button_back_old.png");
            load("/loading_service.png");
            load("/chat.png");
            load("/broken.png");
            load("/map_loading_pic.png");

            load("/service_icon_reactive.png");
            load("/glossy_overlay.png");

            // Dialogs
            load("/new_dialog.png");
            load("/block.png");
            load("/unblock.png");

            load("/new.png");
            load("/new_transparent.png");
            load("/loading.png");
    }

    /** Loads one image in its own try, so a missing file skips only its own key. */
    private void load(String path) {
        try {
            images.put(path, Image.createImage(path));
        } catch (Exception e) {
        }
    }

    /**
     * Creates the single instance on first call, and all images load at that moment.
     */
    static public ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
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
