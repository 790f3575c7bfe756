/*
 * A text box whose commands reach a ParentScreen through a CommandRouter that setHandler builds
 * with this box as the screen; size changes are ignored.
 */
package unnamed;

import javax.microedition.lcdui.TextBox;

public class TextInputScreen extends TextBox implements SizeListener {

    public TextInputScreen(String title, String text, int maxSize, int constraints) {
        super(title, text, maxSize, constraints);
    }

    public void addAction(LabeledCommand cmd) {
        super.addCommand(cmd);
    }

    public void setHandler(ParentScreen handler) {
        super.setCommandListener(new CommandRouter(handler, this));
    }

    public void sizeChanged(int width, int height) {
    }
}
