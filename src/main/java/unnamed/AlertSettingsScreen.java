/*
 * Shows one service's alert level as an exclusive choice list with an icon for each level,
 * preselected from the service's current level. The row index is the level itself, so the order of
 * ICONS and of the string slots decides which level each row stores. The configuration command
 * appears only when the service has a config URL.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Graphics;

/**
 * Picks how a service alerts: off, silent, vibrate or ring (levels 0 to 3). OK stores the level,
 * "Change settings" opens the service's configuration page, both OK and Back return to the event
 * screen.
 */
public class AlertSettingsScreen extends Form implements ParentScreen {
    /**
     * Position i holds the icon for alert level i.
     */
    private static final String[] ICONS = { "/alert_off.png", "/alert_silent.png", "/alert_vibrate.png", "/alert_ring.png" };
    private final EventDetailScreen parent;
    private final Descriptor service;
    private final ChoiceList levels = new ChoiceList(null, Choice.EXCLUSIVE, Constants.CHOICE_STYLE);
    private final LabeledCommand okCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 72), 4, 1);
    private final LabeledCommand backCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 51), 2, 1);
    private final LabeledCommand configCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 104), 1, 2);

    public AlertSettingsScreen(String title, EventDetailScreen parent, Descriptor service, AttributeSet style) {
        super(title, style);
        this.parent = parent;
        this.service = service;
        addText(service.getLabel());
        // The labels "off", "silent", "vibrate", "ring" are string slots 79 down to 76.
        for (int level = 0; level < ICONS.length; level++) {
            levels.appendItem(StringTable.getInstance().describeShort((short) (79 - level)),
                    ResourceManager.getInstance().getImage(ICONS[level]));
        }
        // A level above 3 selects the last row, ring.
        levels.setSelected(Math.min(service.getAlertLevel(), ICONS.length - 1), true);
        appendItem(levels);
        addCommand(okCommand);
        addCommand(backCommand);
        if (service.getConfigUrl() != null) {
            addCommand(configCommand);
        }
        setListener(this);
    }

    public void paint(Graphics g) {
        super.paint(g);
        ValtevoMidlet.drawHeader(g);
    }

    public void onCommand(LabeledCommand command, SizeListener source) {
        // Opening the config page returns early and leaves this screen shown.
        if (command == configCommand) {
            new PlatformUrlOpener(this, service.getConfigUrl());
            return;
        }
        if (command == okCommand) {
            // The selected row index is stored as the level. Back skips this step, so a choice
            // changed in the list is dropped.
            PushPluginController.getInstance().setAlertLevel(service, (byte) levels.getSelectedIndex(), true);
        }
        ValtevoMidlet.display.show(parent);
    }
}
