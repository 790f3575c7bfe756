package unnamed;

/**
 * Client event 8: user ended the connection.
 */
public class DisconnectClientEvent extends ClientEvent {
    public DisconnectClientEvent() {
        id = 8;
    }
}
