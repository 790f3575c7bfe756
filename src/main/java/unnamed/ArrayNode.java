/*
 * Holds an array of items whose encoding the codec performs. Reading skips a trailing int list and
 * writing emits a zero int, keeping both directions symmetric.
 */
package unnamed;

import java.io.IOException;

public class ArrayNode extends AbstractPersistable2 {

    private PersonalServiceTransaction[] items;

    public void readFrom(final StreamCodec2 in) throws IOException {
        in.readArrayNode(this);
        in.skipIntList();
    }

    public void writeTo(final StreamCodec2 out) throws IOException {
        out.writeArrayNode(this);
        out.writeZeroInt();
    }

    public PersonalServiceTransaction[] getItems() {
        return this.items;
    }

    public void setItems(PersonalServiceTransaction[] v) {
        this.items = v;
    }

}
