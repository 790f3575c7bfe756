/*
 * Sends the first position fix it receives to the server connection as a type 7 packet tagged with
 * the request id; later fixes are ignored.
 */
package unnamed;

class LocationReporter implements DataListener {

    private boolean sent;
    private final int requestId;
    private final CommToServer connection;

    public LocationReporter(CommToServer connection, int requestId) {
        this.connection = connection;
        sent = false;
        this.requestId = requestId;
    }

    public void onPositionFix(LocationFix fix) {
        if (sent) {
            return;
        }
        connection.onPacket((byte) 7, requestId, DataIo.serialize(fix, ServiceLocator.getInstance()));
        sent = true;
    }
}
