/*
 * Draws a strip across the screen width, split into equal segments, one for each entry in the
 * model's attribute array. Each segment's fill and border colours depend on whether its entry is
 * enabled and whether it is chat-blocked. Active entries get an extra dark outline, and a slider
 * image marks the segment at selectedIndex. Layout always reports the stored width and the fixed
 * rowHeight. The colours are public statics, so changing one affects every instance.
 */
package unnamed;

import com.valtevo.me.j2me_client.ValtevoMidlet;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class TabSlider extends CustomItemView {

    /**
     * Graphics.setColor(int) ignores the high-order byte, so only the low 24 bits of these values
     * show.
     */
    public static int defaultFill = 0x80708080;
    public static int selectedFill = 0x80708080;
    public static int selectedBorder = 0xF0708080;
    public static int normalFill = 0xFF4E3B;
    public static int normalBorder = 0xB42F1C;
    public static int selectedAlertFill = 0xC2960F;
    public static int selectedAlertBorder = 0xF0708080;
    public static int normalAlertFill = 0xF2A62F;
    public static int normalAlertBorder = 0xB42F1C;
    /**
     * The width (Component's) starts as the screen width, set in the constructor.
     */
    int rowHeight = 20, barHeight = 8;
    Descriptor model;
    int selectedIndex = 0;

    public TabSlider(Descriptor buttonList, AttributeSet style) {
        super("", style);
        ViewportHelper.setMode(this, false);
        model = buttonList;
        width = ValtevoMidlet.screenWidth;
    }

    protected int widthForHeight(int availableWidth) {
        return width;
    }

    protected int heightForWidth(int availableWidth) {
        return rowHeight;
    }

    /**
     * Stores the index that paintContent uses to place the slider image.
     */
    void setSelectedIndex(int i) {
        selectedIndex = i;
        hideNotify();
    }

    protected void paintContent(Graphics g, int width, int height) {
        g.setColor(255, 255, 255);
        g.fillRect(0, 0, width, height);

        int barWidth, barLeft = 0;
        int size = model.getAttributes().length;
        // With zero or one entry, only the white background is drawn. Example: width 240 with 3
        // entries gives barWidth 80 and segments at x 0, 80 and 160. Pixels left over from the
        // integer division stay white.
        if (size > 1) {
            barWidth = this.width / size;
            for (int i = 0; i < model.getAttributes().length; i++) {
                if (model.getAttributes()[i].isEnabled()) {
                    if (model.getAttributes()[i].isChatBlocked()) {
                        g.setColor(selectedAlertFill);
                        g.fillRect(barLeft + i * barWidth, 0, barWidth, barHeight);

                        g.setColor(selectedAlertBorder);
                        g.drawRect(barLeft + i * barWidth, 0, barWidth, barHeight);
                    } else {
                        g.setColor(selectedFill);
                        g.fillRect(barLeft + i * barWidth, 0, barWidth, barHeight);

                        g.setColor(selectedBorder);
                        g.drawRect(barLeft + i * barWidth, 0, barWidth, barHeight);
                    }

                } else {
                    if (model.getAttributes()[i].isChatBlocked()) {
                        g.setColor(normalAlertFill);
                        g.fillRect(barLeft + i * barWidth, 0, barWidth, barHeight);

                        g.setColor(normalAlertBorder);
                        g.drawRect(barLeft + i * barWidth, 0, barWidth, barHeight);
                    } else {
                        g.setColor(normalFill);
                        g.fillRect(barLeft + i * barWidth, 0, barWidth, barHeight);

                        g.setColor(normalBorder);
                        g.drawRect(barLeft + i * barWidth, 0, barWidth, barHeight);
                    }

                }

                // Drawn on exactly the same rectangle as the coloured border above, so the outline
                // shows black.
                g.setColor(0x000000);
                g.drawRect(barLeft + i * barWidth, 0, barWidth, barHeight);
            }
            // A separate pass, so active outlines are drawn over every segment's border. Each
            // outline extends 1 pixel beyond the segment. For example, i 1 with barWidth 80 gives
            // a rectangle at x 79, y -1, width 82 and height 10.
            for (int i = 0; i < model.getAttributes().length; i++) {
                if (model.getAttributes()[i].isActive()) {
                    g.setColor(0, 50, 50);
                    g.setStrokeStyle(Graphics.SOLID);
                    g.drawRect(barLeft + i * barWidth - 1, -1, barWidth + 2, barHeight + 2);
                }
            }
            // The image is centred on the selected segment's midpoint and 4 pixels below the bars.
            // For example, selectedIndex 2 with barWidth 80 places it at x 200, y 12.
            Image selection = ResourceManager.getInstance().getImage("/slider.png");
            g.drawImage(selection, barLeft + selectedIndex * barWidth + barWidth / 2, barLeft + barHeight+4, Graphics.HCENTER | Graphics.VCENTER);
        }
    }
}
