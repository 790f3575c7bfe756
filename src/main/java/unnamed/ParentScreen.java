package unnamed;

/**
 * Receives the commands of a screen, with the screen they came from.
 */
public interface ParentScreen {
    void onCommand(LabeledCommand command, SizeListener source);
}
