package unnamed;

import java.io.IOException;

/**
 * This class is a base class for all supported client events.
 */
public abstract class ClientEvent implements Persistable {

    private long timestamp;
    protected byte id;

    /**
     * States whether this event was flagged or not.
     */
    protected boolean flagged;

    public ClientEvent() {
    }

    public ClientEvent(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * {@inheritDoc}
     */
    public void readFrom(StreamCodec2 codec) throws IOException {
        // A short-counted trailing list is skipped here. writeTo writes a zero short as its empty
        // form, so the two must change together.
        codec.readClientEvent(this);
        codec.skipShortList();
    }

    /**
     * {@inheritDoc}
     */
    public void writeTo(StreamCodec2 codec) throws IOException {
        codec.writeClientEvent(this);
        codec.writeZeroShort();
    }


    public long getTimestamp() {
        return timestamp;
    }


    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }


    /**
     * Creates a client event matching a given event id.
     * @param id The event id of the wanted event.
     * @return The actual instance of the created event object.
     */
    public static ClientEvent create(byte id) {
        // Ids 1 to 8 are the only known events. Any other id throws, so a new event type needs a
        // case here.
        switch (id) {
            case 1:
                return new HelpClientEvent();
            case 2:
                return new RestartClientEvent();
            case 3:
                return new TutorialClientEvent();
            case 4:
                return new FirstClientEvent();
            case 5:
                return new ChannelOpenClientEvent();
            case 6:
                return new ActionClientEvent();
            case 7:
                return new ChannelCloseEvent();
            case 8:
                return new DisconnectClientEvent();
            default:
                throw new RuntimeException("Unknown client event id "
                        + id);
        }
    }


    /**
     * Gets the event id related to this event object.
     *
     * @return The event id.
     */
    public byte getId () {
        return this.id;
    }

    /**
     * {@inheritDoc}
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same three fields as equals. 1231/1237 and the timestamp fold match
        // Boolean.hashCode and Long.hashCode.
        result = prime * result + id;
        result = prime * result + (flagged ? 1231 : 1237);
        result = prime * result + (int) (timestamp ^ (timestamp >>> 32));
        return result;
    }

    /**
     * {@inheritDoc}
     */
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so two different subclasses with equal fields are never equal.
        if (getClass() != obj.getClass())
            return false;
        final ClientEvent other = (ClientEvent) obj;
        if (id != other.id)
            return false;
        if (flagged != other.flagged)
            return false;
        if (timestamp != other.timestamp)
            return false;
        return true;
    }

    public boolean isFlagged(){
        return flagged;
    }

    public void setFlagged(boolean flag){
        this.flagged = flag;
    }
}
