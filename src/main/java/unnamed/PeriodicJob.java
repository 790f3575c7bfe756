/*
 * A TypedJob of type 1 that forwards processing, scoring and next-time queries to a Cooldown
 * delegate and serializes through codec methods specific to this class.
 */
package unnamed;

import java.io.IOException;

public class PeriodicJob implements TypedJob {

    /**
     * Cooldown delegate.
     */
    private Cooldown delegate;

    public byte getType() {
        return 1;
    }

    /**
     * Reads the delegate, so setDelegate must run first; for example, an interval of 500 gives
     * "PeriodicJob (type=1), millis=500".
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        b.append("PeriodicJob (type=");
        b.append(getType());
        b.append(')');
        b.append(", millis=");
        b.append(delegate.getIntervalMillis());

        return b.toString();
    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.Persistable#writeTo(unnamed.StreamCodec2)
     */
    public void writeTo(StreamCodec2 o) throws IOException {
        o.writePeriodicJob(this);
        // The trailing short slot is written as zero and consumed by skipShortList in readFrom, so
        // both methods must change together.
        o.writeZeroShort();
    }

    /*
     * (non-Javadoc)
     *
     * @see unnamed.Persistable#readFrom(unnamed.StreamCodec2)
     */
    public void readFrom(StreamCodec2 o) throws IOException {
        o.readPeriodicJob(this);
        o.skipShortList();
    }

    public Cooldown getDelegate() {
        return delegate;
    }

    public void setDelegate(Cooldown delegate) {
        this.delegate = delegate;
    }

    public LocationFix process(LocationFix fix) {
        return delegate.process(fix);
    }

    public int score(CoordinateSystem position, Vector3 info) {
        return delegate.score(position, info);
    }

    public long nextTime() {
        return delegate.nextTime();
    }
}
