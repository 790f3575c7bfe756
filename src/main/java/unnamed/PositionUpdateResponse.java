package unnamed;

import java.io.IOException;

/**
 * A job's report: the fix it let through, sent back under the job's id.
 */
public class PositionUpdateResponse implements MapListener {

    private LocationFix payload;

    public PositionUpdateResponse(LocationFix payload) {
        this.payload = payload;
    }

    public Persistable getPayload() {
        return payload;
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        payload.writeTo(codec);
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        payload.readFrom(codec);
    }
}
