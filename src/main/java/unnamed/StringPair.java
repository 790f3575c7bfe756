package unnamed;

import java.io.IOException;

/**
 * Stores a pair of strings.
 * 
*/
public class StringPair implements PacketWriter {

    private String first;
    private String second;

    /**
     * Constructs a StringPair.
     * 
     * @param first
     *            first string
     * @param second
     *            second string
     */
    public StringPair(final String first, final String second) {
        // The no-argument constructor leaves both strings null.
        this.first = first;
        this.second = second;
    }

    /**
     * Creates an empty StringPair. 
     */
    public StringPair() {
    }

    /**
     * Gets the first string. 
     * 
     * @return first
     */
    public String getFirst() {
        return this.first;
    }

    /**
     * Sets the first string.
     * 
     * @param f
     *            first string
     */
    public void setFirst(final String f) {
        this.first = f;
    }

    /**
     * Gets the second string. 
     * 
     * @return second
     */
    public String getSecond() {
        return this.second;
    }

    /**
     * Sets the second string.
     * 
     * @param f
     *            second string
     */
    public void setSecond(final String f) {
        this.second = f;
    }

    public void readFrom(StreamCodec2 v) throws IOException {
        // The strings come before the trailer.
        v.readStringPair(this);
        v.getState().skipPairTrailer();
    }
    
    /**
     * {@inheritDoc}
     */
    public void write(StreamCodec2 out) throws IOException {
        // The strings go before the trailer.
        out.writeStringPair(this);
        out.getState().writePairTrailer();
    }
}
