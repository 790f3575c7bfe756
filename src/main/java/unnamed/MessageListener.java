/*
 * Callback that receives a text message tagged with a byte message type.
 */
package unnamed;

public interface MessageListener {
    void onMessage(byte msgType, String txtMsg);
}
