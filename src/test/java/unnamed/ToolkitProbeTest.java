package unnamed;

import org.junit.Test;
import javax.microedition.lcdui.*;

public class ToolkitProbeTest {
    @Test
    public void probe() throws Exception {
        TestDevice.start();
        DeckCanvas deck = DeckCanvas.getInstance(new TestDevice.Host());
        Form f = new Form("t", Constants.DEFAULT_STYLE);
        f.appendItem(new TextComponent(null, "Hello world this is a long line of text that should wrap over lines"));
        f.appendItem(new TextComponent(null, "Second"));
        deck.show(f);
        Thread.sleep(500);
        System.out.println("shown=" + f.isShown() + " w=" + f.getWidth() + " h=" + f.getHeight() + " posY=" + f.posY);
        Image img = Image.createImage(240, 320);
        f.paint(img.getGraphics());
        for (int i = 0; i < f.basePane.size(); i++) { Component c = f.basePane.get(i); System.out.println(c.x + "," + c.y + " " + c.layoutWidth + "x" + c.layoutHeight + " scr " + c.screenX + "," + c.screenY); }
    }
}
