package unnamed;

import java.io.IOException;

/**
 * An event based on an {@link IndexedSelection} and in
 * addition to that a time field that provides the timestamp at
 * which the event occurred.
 */
public class TimedEvent extends IndexedSelection {

    private long time;

    /**
     * Create a new instance.
     *
     * @param idx  Channel level index identifying this selection.
     * @param time Time at which the user made the corresponding selection.
     */
    public TimedEvent(int idx, long time) {
        super(idx);
        this.time = time;
    }

    /**
     * Get an uninitialized timed event. Meant for loading from
     * a stream.
     */
    public TimedEvent() {
    }

    /**
     * Get the kind id of timed events.
     */
    public byte getKind() {
        // Kind 2 marks a timed event among the selection kinds.
        return 2;
    }

    /**
     * Get time of where the user selected a certain thing.
     */
    public long getTime() {
        return time;
    }

    /**
     * Set the time at which the connected user made a certain action.
     */
    public void setTime(long time) {
        this.time = time;
    }

    /**
     * Read event from a binary stream.
     *
     * @throws IOException
     */
    public void readFrom(StreamCodec codec) throws IOException {
        // The superclass fields come first, then this class's part. writeTo uses the same order,
        // so the stream layout stays symmetric.
        super.readFrom(codec);
        codec.readTime(this);
    }

    /**
     * Write event to a binary stream.
     *
     * @throws IOException
     */
    public void writeTo(StreamCodec codec) throws IOException {
        super.writeTo(codec);
        codec.writeTime(this);
    }

}
