package unnamed;

import org.junit.Test;
import javax.microedition.lcdui.*;
import com.valtevo.me.j2me_client.ValtevoMidlet;

public class ZzProbeTest {
    static void save(Image img, String name) throws Exception {
        java.awt.image.BufferedImage bi = (java.awt.image.BufferedImage) ((org.microemu.device.j2se.J2SEMutableImage) img).getImage();
        javax.imageio.ImageIO.write(bi, "png", new java.io.File("/tmp/d1/" + name + ".png"));
    }
    @Test
    public void probe() throws Exception {
        TestDevice.start();
        DeckCanvas c = DeckCanvas.getInstance();
        DeckChannelScreen deck = new DeckChannelScreen("", null, null, Constants.DEFAULT_STYLE);
        for (int i = 0; i < 7; i++) deck.addChannel(TestDevice.service(101 + i, 1));
        c.show(deck);
        Image img = Image.createImage(240, 320);
        deck.paint(img.getGraphics());
        save(img, "deck");
        c.keyPressed(c.getKeyCode(Canvas.RIGHT));
        c.keyPressed(c.getKeyCode(Canvas.DOWN));
        deck.paint(img.getGraphics());
        save(img, "deck2");
        ChildContainer b = (ChildContainer) deck.basePane.get(1);
        System.out.println("cont " + b.layoutWidth + " " + b.width + " x " + b.x);
        for (int i = 0; i < b.size(); i++) { Component k = b.get(i); System.out.println(k.x + "," + k.y + " " + k.layoutWidth + "x" + k.layoutHeight + " w " + k.width + " lay " + k.layout); }
    }
}
