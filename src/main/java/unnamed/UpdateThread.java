package unnamed;

/**
 * Started when stray key repeats pile up: once the deck's reset is over it shows the current
 * screen again, sized and repainted.
 */
public class UpdateThread extends Thread {
    private final DeckCanvas deck;

    public UpdateThread(DeckCanvas deck) {
        this.deck = deck;
    }

    public void run() {
        try {
            Thread.sleep(600);
        } catch (InterruptedException e) {
        }
        deck.sizeChanged(deck.getWidth(), deck.getHeight());
        deck.serviceRepaints();
    }
}
