package unnamed;

/**
 * A LabeledCommand of the event screen's menu.
 */
public class MenuCommand extends LabeledCommand {
    public MenuCommand(String label, int type, int priority) {
        super(label, type, priority);
    }
}
