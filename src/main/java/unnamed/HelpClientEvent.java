package unnamed;

/**
 * Client event 1: user opened the help.
 */
public class HelpClientEvent extends ClientEvent {
    public HelpClientEvent() {
        id = 1;
    }
}
