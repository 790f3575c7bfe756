package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;

/**
 * Alerts the user to new events and chat messages at the alert state the controller gives
 * (0 none, 1 light, 2 vibrate, 3 vibrate and sound).
 */
class EventAlerter {
    private final PushPluginController controller;

    EventAlerter(PushPluginController controller) {
        this.controller = controller;
    }

    public void addMessage(Item item) {
        alert(controller.getItemState(item));
    }

    /** one alert, the strongest any of the events asks for */
    public void updateAll(NearbyItem[] items) {
        byte state = 0;
        for (int i = 0; items != null && i < items.length; i++) {
            state = (byte) Math.max(state, controller.getItemState(items[i]));
        }
        alert(state);
    }

    private void alert(byte state) {
        if (state <= 0 || ValtevoMidlet.midObj == null) return;
        Display display = Display.getDisplay(ValtevoMidlet.midObj);
        display.flashBacklight(1000);
        if (state >= 2) display.vibrate(800);
        if (state >= 3) AlertType.ALARM.playSound(display);
    }
}
