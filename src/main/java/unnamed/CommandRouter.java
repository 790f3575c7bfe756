/*
 * Adapts the LCDUI command listener to a ParentScreen. A LabeledCommand goes to onCommand together
 * with the stored screen, any other command is ignored, and the Displayable argument is not read.
 */
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

public class CommandRouter implements CommandListener {

    ParentScreen handler;
    SizeListener screen;

    public CommandRouter(ParentScreen handler, SizeListener screen) {
        this.handler = handler;
        this.screen = screen;
    }

    public void commandAction(Command c, Displayable d) {
        if (c instanceof LabeledCommand) {
            handler.onCommand((LabeledCommand) c, screen);
        }
    }
}
