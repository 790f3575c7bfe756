package unnamed;

/**
 * Client event 2: application restarted after a clean exit.
 */
public class RestartClientEvent extends ClientEvent {
    public RestartClientEvent() {
        id = 2;
    }
}
