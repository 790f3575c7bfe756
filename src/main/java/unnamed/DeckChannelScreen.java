package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import javax.microedition.lcdui.Graphics;

/**
 * The start screen: the controller's status text, then one ServiceButton per service handed to it
 * (a sub-deck starts with the children of its parent service). registerTile is the "Register" tile
 * that opens the account activation page; it stands on the deck while the user is not activated.
 * "Channel Store" opens the channel directory; a sub-deck's Back returns to the deck it came from.
 * "Remove" (offered by a removable service's button; the tile is not one) unsubscribes the service;
 * the server's push then takes the button away, and its refusal shows as the status text.
 */
public class DeckChannelScreen extends Form implements ParentScreen, ChannelCallback {
    public Descriptor registerTile;
    /** The deck this one was opened from (null for the start deck). */
    public DeckChannelScreen next;
    public Descriptor parentService;
    private final TextComponent statusItem;
    /** The buttons, in wrapping rows. */
    private final ChildContainer grid = new ChildContainer(false, null);
    private final LabeledCommand storeCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 107), 1, 3);
    private final LabeledCommand backCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 51), 2, 1);
    final LabeledCommand removeCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 55), 8, 1);

    public DeckChannelScreen(String title, Descriptor parentService, DeckChannelScreen previous, AttributeSet style) {
        super(title, style);
        this.parentService = parentService;
        this.next = previous;
        statusItem = new TextComponent(null, null, Constants.STATUS_STYLE);
        appendItem(statusItem);
        grid.focusable = true;
        appendItem(grid);
        Service tile = new Service(0, PushPluginController.getInstance());
        tile.setName(StringTable.getInstance().describeShort((short) 4));
        tile.setConfigUrl(StringTable.getInstance().describeByte((byte) 5));
        tile.setRemovable(false);
        registerTile = tile;
        if (parentService != null) {
            Descriptor[] children = parentService.getChildren();
            for (int i = 0; children != null && i < children.length; i++) {
                addChannel(children[i]);
            }
            addCommand(backCommand);
        }
        addCommand(storeCommand);
        setListener(this);
    }

    private int indexOf(Descriptor service) {
        for (int i = 0; i < grid.size(); i++) {
            if (((ServiceButton) grid.get(i)).item == service) return i;
        }
        return -1;
    }

    public void addChannel(Descriptor service) {
        if (indexOf(service) < 0) {
            ServiceButton button = new ServiceButton(null, ResourceManager.getInstance().getImage("/loading_service.png"), 0, null, service, this);
            button.fixedHeight = 47; // the icon (38) and the name under it, down to the badge's bottom
            grid.add(button);
            refresh();
        }
    }

    public void removeChannel(Descriptor service) {
        int i = indexOf(service);
        if (i >= 0) {
            grid.remove(i);
            focusChanged(grid);
            refresh();
        }
    }

    public void onError(String message) {
        setStatusText(message);
    }

    /** A null text clears the status line. */
    public void setStatusText(String text) {
        statusItem.setText(text);
        refresh();
    }

    public void paint(Graphics g) {
        super.paint(g);
        ValtevoMidlet.drawHeader(g);
    }

    public void onCommand(LabeledCommand command, SizeListener source) {
        if (command == storeCommand) {
            ValtevoMidlet.display.show(new ChannelScreen(command.getLabel(), null, null, Constants.CHANNEL_SCREEN_ATTRIBUTES));
        } else if (command == backCommand) {
            ValtevoMidlet.currentDeckScreen = next;
            ValtevoMidlet.display.show(next);
        } else if (command == removeCommand) {
            ((ServiceManager) PushPluginController.getInstance().getSession()).putChannel(((ServiceButton) grid.content).item, this);
        }
    }
}
