/*
 * Client event that asks to close a subscribed channel, carrying a close delay and a close
 * timeout. It tags itself with id 7 and puts its own fields after those of its parent class on the
 * stream.
 */
package unnamed;

import java.io.IOException;

public class ChannelCloseEvent extends ClientEventWithSubscriptionId {
    float closeDelay;
    float closeTimeout;

    /**
     * With no subscription given, -1 is passed on as the server subscription id.
     */
    public ChannelCloseEvent() {
        this(-1);
    }

    public ChannelCloseEvent(long serverSubscriptionId) {
        super(serverSubscriptionId);
        id = 7;
    }

    public String toString() {
        return "ChannelCloseEvent";
    }

    /**
     * Parent fields, then own fields, then a zero short; readFrom must consume them in this same
     * order.
     */
    public void writeTo(StreamCodec2 enc) throws IOException {
        super.writeTo(enc);
        enc.writeChannelCloseEvent(this);
        enc.writeZeroShort();
    }

    public void readFrom(StreamCodec2 dec) throws IOException {
        super.readFrom(dec);
        dec.readChannelCloseEvent(this);
        dec.skipShortList();
    }

    public float getCloseDelay() {
        return closeDelay;
    }

    public void setCloseDelay(float closeDelay) {
        this.closeDelay = closeDelay;
    }

    public float getCloseTimeout() {
        return closeTimeout;
    }

    public void setCloseTimeout(float closeTimeout) {
        this.closeTimeout = closeTimeout;
    }
}
