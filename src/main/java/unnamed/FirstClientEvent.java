package unnamed;

/**
 * Client event 4: first start of the application.
 */
public class FirstClientEvent extends ClientEvent {
    public FirstClientEvent() {
        id = 4;
    }
}
