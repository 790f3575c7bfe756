/*
 * Named job of type 4 that carries another TypedJob. Serialization goes through StreamCodec2, with
 * a skipped short list after reading and a zero short after writing so both directions line up.
 * The no-argument constructor leaves job null until setJob is called.
 */
package unnamed;

import java.io.IOException;

public class PositionUpdateRequest extends NamedJob {

    private TypedJob job;

    public PositionUpdateRequest(String jobId, String handleId, String target, TypedJob job) {
        super(jobId, handleId, target);
        this.job = job;
    }

    public String toString() {
        return "[PositionUpdateRequest] job = " + this.job + " " + super.toString();
    }

    public PositionUpdateRequest() {}

    public TypedJob getJob() {
        return this.job;
    }

    public void setJob(TypedJob job) {
        this.job = job;
    }

    public byte getType() {
        return 4;
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        codec.writePositionUpdateRequest(this);
        codec.writeZeroShort();
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        codec.readPositionUpdateRequest(this);
        codec.skipShortList();
    }
}
