/*
 * Carries a handler index, target bytes and data bytes for a pushed message; StreamCodec2 reads
 * and writes the three public fields.
 */
package unnamed;

import java.io.IOException;

/**
 * A pushed message for a local handler (types 15 and 17): handler index, target and data.
 */
public class TargetReference implements Persistable {

    public byte handlerIndex;
    public byte[] target;
    public byte[] data;

    public void readFrom(StreamCodec2 codec) throws IOException {
        codec.readTargetReference(this);
        // readFrom skips a short list after the record and writeTo puts a zero short in that
        // place, so the two stay in step.
        codec.skipShortList();
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        codec.writeTargetReference(this);
        codec.writeZeroShort();
    }

    public byte getHandlerIndex() {
        return handlerIndex;
    }

    public byte[] getTarget() {
        return target;
    }

    public byte[] getData() {
        return data;
    }

    public String toString() {
        return "TargetReference(" + handlerIndex + ", " + target.length + " target bytes, " + data.length + " data bytes)";
    }
}
