/*
 * Holds content blocks with lookup by type, equality and hashing based on the array, and a string
 * form with one line per block. readFrom goes through the visitor's reverse visit and then skips a
 * short list, matching the zero short that writeTo writes.
 */
package unnamed;

import java.io.IOException;

/**
 * Holds an array of content blocks; a write or read hands this node to the visitor, then the
 * codec trailer follows.
 */
public class ContentBlocks implements ExtendedCallback {

    /**
     * May be null until setBlocks; hasBlockType then reports false.
     */
    private AbstractMessage[] blocks;

    public AbstractMessage[] getBlocks() {
        return blocks;
    }

    public void setBlocks(AbstractMessage[] blocks) {
        this.blocks = blocks;
    }

    /**
     * The trailer follows once the visitor has handled this node.
     */
    public void writeTo(ActionVisitor visitor) throws IOException {
        visitor.visitContentBlocks(this);
        visitor.getCodec().writeZeroShort();
    }

    public void readFrom(ActionVisitor visitor) throws IOException {
        visitor.visitContentBlocksReverse(this);
        visitor.getCodec().skipShortList();
    }

    /**
     * Returns true at the first block whose getType equals type; a null or empty array gives
     * false.
     */
    public boolean hasBlockType(byte type) {
        if (blocks == null) {
            return false;
        }
        for (int i = 0; i < blocks.length; i++) {
            if (blocks[i].getType() == type) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ArrayUtils.arrayHash(blocks);
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Checks null and the exact class here, with no superclass comparison, so equality rests
        // on the block arrays alone.
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ContentBlocks other = (ContentBlocks) obj;
        if (!ArrayUtils.arrayEquals(blocks, other.blocks)) {
            return false;
        }
        return true;
    }

    public String toString() {
        String result = "CONTENT_BLOCKS:";
        for (int i = 0; i < blocks.length; i++) {
            result = result + "\n    " + blocks[i].toString();
        }
        return result;
    }
}
