/*
 * Computes an alert level for a nearby item and throttles repeats. Active items, items whose
 * timestamp matches no node, senders that yield no signal action and cached events all give 0. A
 * signal action of urgency 5 gives 3 at once. Otherwise the level is one less than the highest of
 * the root node's level and the levels of the event's services. The fields lastAlertLevel and
 * lastTime persist across calls, so results depend on call order and timing.
 */
package unnamed;

import java.util.Vector;

public class AlertLevelCalculator {

    private long lastTime = 0;
    private byte lastAlertLevel = 0;
    private PushPluginController client;

    public AlertLevelCalculator(PushPluginController d) {
        this.client = d;
    }

    public byte calculateAlertLevel(NearbyItem m) {
        if (m.isActive()) {
            return 0;
        }

        Descriptor item = client.findNode(m.getTimestamp());

        if (item == null) {
            return 0;
        }

        // Climbs to the topmost ancestor, whose level is the starting urgency.
        while (item.getParent() != null) {
            item = item.getParent();
        }

        ActionEntry signal = asSignalAction(m.getSender());

        if (signal == null) {
            return 0;
        }

        if (signal.getUrgency() == 5) {
            return 3;
        }

        boolean cached = client.isEventCached(m);

        if (cached) {
            return 0;
        }

        byte urgency = item.getAlertLevel();

        // Services are consulted only when the item carries tags, and only a higher service level
        // replaces the root's.
        if (m.getTags().size() > 0) {
            Vector services = client.getEventServices(m);
            for (int i = 0; i < services.size(); i++) {
                Service service = (Service) services.elementAt(i);
                byte serviceUrgency = service.getAlertLevel();
                if (serviceUrgency > urgency) {
                    urgency = serviceUrgency;
                }
            }
        }

        // Example: root level 2 and service levels 1 and 4 give urgency 4, so the level is 3;
        // urgency 0 gives -1.
        byte alertLevel = (byte) (urgency - 1);

        // A level above the last returned one always passes. An equal or lower one passes only
        // after more than 5000 ms: last 3 at t=0, another 3 at t=4000 gives 0, and at t=6000 gives
        // 3 and restarts the timer. Returning 0 leaves both fields unchanged.
        if (!(alertLevel <= lastAlertLevel)) {
            lastAlertLevel = alertLevel;
            lastTime = System.currentTimeMillis();
            return alertLevel;
        } else {
            long currentTime = System.currentTimeMillis();
            if (!(currentTime <= lastTime + 5000)) {
                lastAlertLevel = alertLevel;
                lastTime = currentTime;
                return alertLevel;
            } else {
                return 0;
            }
        }

    }

    /**
     * Kind 1 is the action itself, and kind 3 is a group searched for an action of type 1. Null
     * and any other kind give null.
     */
    private ActionEntry asSignalAction(AbstractEntry sender) {
        if (sender == null) {
            return null;
        }

        if (sender.getKind() == 1) {
            return (ActionEntry) sender;
        }

        if (sender.getKind() == 3) {
            return (ActionEntry) ((ActionGroup) sender)
                    .findActionByType((byte) 1);
        }

        return null;
    }
}
