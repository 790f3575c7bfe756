package unnamed;

import java.io.IOException;

/**
 * Holds an array of content blocks; a visit hands this node to the visitor, then signals the
 * visitor's listener.
 */
public class ContentBlocks implements Callback {

    private ContentBlock[] blocks;

    public ContentBlock[] getBlocks() {
        return blocks;
    }

    public void setBlocks(ContentBlock[] blocks) {
        this.blocks = blocks;
    }

    /**
     * The listener's afterVisit hook runs only after the visitor has handled this node.
     */
    public void visit(ActionVisitor visitor) throws IOException {
        visitor.visitContentBlocks(this);
        visitor.getListener().afterVisit();
    }

    public void visitReverse(ActionVisitor visitor) throws IOException {
        visitor.visitContentBlocksReverse(this);
        visitor.getListener().afterVisitReverse();
    }

    /**
     * A null array counts as holding no blocks, so this returns false instead of failing.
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

    /**
     * The hash depends only on the block array, which is also all that equals compares.
     */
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
        if (getClass() != obj.getClass()) {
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
