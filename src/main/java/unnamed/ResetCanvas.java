package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

/**
 * Blank full-screen displayable shown while the deck resets; it clears to the deck's background.
 */
public class ResetCanvas extends Canvas {
    private final DeckCanvas deck;

    public ResetCanvas(DeckCanvas deck) {
        this.deck = deck;
        setFullScreenMode(true);
    }

    protected void paint(Graphics g) {
        g.setColor(deck.getColor(0));
        g.fillRect(0, 0, getWidth(), getHeight());
    }
}
