package unnamed;

import java.io.IOException;

/**
 * Implementations write and read their state through an ObjectReader, and either direction may
 * throw IOException.
 */
public interface Observable {

    public void writeTo(ObjectReader output) throws IOException;

    public void readFrom(ObjectReader input) throws IOException;

}
