/*
 * A persistable pair of transaction ids, one for the dashboard and one for the meta channel, with
 * type 0. readFrom and writeTo hand the object to the codec and then skip an int list or write a
 * zero int, so the two methods must keep matching order.
 */
package unnamed;

import java.io.IOException;

public class TransactionIds extends AbstractPersistable {

    private int dashboardTransactionId;
    private int metaChannelTransactionId;

    /**
     * Creates an empty instance for readFrom to fill; both ids stay 0 until then.
     */
    public TransactionIds() {
    }

    public TransactionIds(int dashboardId, int metaChannelId) {
        dashboardTransactionId = dashboardId;
        metaChannelTransactionId = metaChannelId;
    }

    public void readFrom(StreamCodec2 in) throws IOException {
        in.readTransactionIds(this);
        in.skipIntList();
    }

    public void writeTo(StreamCodec2 out) throws IOException {
        out.writeTransactionIds(this);
        out.writeZeroInt();
    }

    public byte getType() {
        return 0;
    }

    public int getDashboardTransactionId() {
        return dashboardTransactionId;
    }

    public void setDashboardTransactionId(int dashboardTransactionId) {
        this.dashboardTransactionId = dashboardTransactionId;
    }

    public int getMetaChannelTransactionId() {
        return metaChannelTransactionId;
    }

    public void setMetaChannelTransactionId(int metaChannelTransactionId) {
        this.metaChannelTransactionId = metaChannelTransactionId;
    }

    public String toString() {
        return "dashboardTransactionId= " + dashboardTransactionId + ", metaChannelTransactionId=" + metaChannelTransactionId;
    }
}
