package unnamed;

/**
 * A request for the items of one channel from the given index on.
 */
public class ChannelRequest {
    private final int channelId;
    private final int index;

    public ChannelRequest(int channelId, int index) {
        this.channelId = channelId;
        this.index = index;
    }

    public int getChannelId() {
        return channelId;
    }

    public int getIndex() {
        return index;
    }
}
