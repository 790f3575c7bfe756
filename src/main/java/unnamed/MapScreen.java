/*
 * Shows the loading picture at once and asks the config to build the event's map image. The screen
 * itself is the observer, and onValueReady swaps the map in when it arrives.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The map of an event's position: the loading picture until the map image arrives. Back returns
 * to the event screen.
 */
public class MapScreen extends Form implements ParentScreen, ValueObserver {
    private final ImageLabel mapItem;
    private final LabeledCommand backCommand = new LabeledCommand(StringTable.getInstance().describeShort((short) 51), 2, 1);

    public MapScreen(Item event) {
        super(StringTable.getInstance().describeShort((short) 30), Constants.DETAIL_STYLE);
        mapItem = new ImageLabel(null, ResourceManager.getInstance().getImage("/map_loading_pic.png"), 16385, null);
        appendItem(mapItem);
        addCommand(backCommand);
        setListener(this);
        // The requested size is the screen less the header that paint draws on top.
        PushPluginController.getInstance().getConfig().createImage(event, getWidth(),
                getHeight() - ValtevoMidlet.headerHeight, this);
    }

    public void onValueReady(ObservableValue map) {
        mapItem.setImage((Image) map.getCurrent());
        // Without refresh, the new image would show only on the next repaint.
        refresh();
    }

    public void paint(Graphics g) {
        super.paint(g);
        // The header is drawn after the form so it covers the top strip.
        ValtevoMidlet.drawHeader(g);
    }

    public void onCommand(LabeledCommand command, SizeListener source) {
        if (command == backCommand) {
            ValtevoMidlet.display.show(EventDetailScreen.getInstance());
        }
    }
}
