package unnamed;

import java.io.IOException;

/**
 * State that writes and reads itself through a StreamCodec.
 */
public interface Element {
    void writeTo(StreamCodec codec) throws IOException;

    void readFrom(StreamCodec codec) throws IOException;
}
