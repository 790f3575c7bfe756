package unnamed;

import java.io.IOException;

/**
 * A ChannelUpdate holds a Record that contains meta-channel data
 * and a FieldListTransaction containing changes to the dashboard associated with the respective channel.
 */
public class ChannelUpdate extends AbstractPersistable2 {

    /**
     * Both parts stay null until set or read, and toString then prints null for them.
     */
    private Record metaUpdate;

    private FieldListTransaction dashboardUpdate;


    /**
     * Print a String representation of this ChannelUpdate object.
     *
     * @return String representation of a ChannelUpdate object.
     */
    public String toString() {
        return new StringBuffer().append("metaChannelUpdate=")
                .append(metaUpdate)
                .append(", dashboardUpdate=")
                .append(dashboardUpdate).toString();
    }

    /**
     * Read persistable from stream.
     *
     * @throws IOException If there are any problems reading from the stream.
     */
    public void readFrom(StreamCodec2 codec) throws IOException {
        // This type skips an int-counted trailing list, unlike the short-counted framing used by
        // ListResponse and GeoFence. It must stay paired with the zero int written by writeTo.
        codec.readChannelUpdate(this);
        codec.skipIntList();
    }

    /**
     * Write persistable to stream.
     *
     * @throws IOException If there are any problems writing to the stream.
     */
    public void writeTo(StreamCodec2 codec) throws IOException {
        codec.writeChannelUpdate(this);
        codec.writeZeroInt();
    }

    /**
     * Get the transaction describing all changes related to the dashboard of
     * an associated channel.
     *
     * @return Transaction describing changes to the dashboard of a channel.
     */
    public FieldListTransaction getDashboardUpdate() {
        return dashboardUpdate;
    }


    /**
     * Set the transaction describing all changes related to the dashboard of
     * an associated channel.
     *
     * @param dashboardUpdate transaction describing changes to the dashboard of a channel.
     */
    public void setDashboardUpdate(FieldListTransaction dashboardUpdate) {
        this.dashboardUpdate = dashboardUpdate;
    }


    /**
     * Get a list of all meta-channel updates.
     *
     * @return List of all meta-channel updates.
     */
    public Record getMetaUpdate() {
        return metaUpdate;
    }


    /**
     * Set a list of meta-channel updates.
     *
     * @param metaUpdate List holding all meta-channel updates.
     */
    public void setMetaUpdate(Record metaUpdate) {
        this.metaUpdate = metaUpdate;
    }
}
