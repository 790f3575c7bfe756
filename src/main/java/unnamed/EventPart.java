package unnamed;

import java.io.IOException;

/**
 * Implementations write and read their state through an ActionVisitor, and either direction may
 * throw IOException.
 */
public interface EventPart {

    public void writeTo(ActionVisitor output) throws IOException;

    public void readFrom(ActionVisitor input) throws IOException;

}
