package unnamed;

/**
 * A node within a (selection) tree.
 */
public interface TreeNode {

    /**
     * Get text to be used for a GUI display.
     */
    String getTitle();

    /**
     * Get a human readable description.
     */
    String getDescription();

    /**
     * Get key which is needed when sending a reference to other nodes.
     */
    String getKey();

    /**
     * Get all child nodes	of this node.
     */
    TreeNode[] getChildren();

    /**
     * Add event handler for notification of changes.
     */
    void addChild(MessageHandler handler);

    /**
     * Remove a previously installed event handler.
     */
    void removeChild(MessageHandler l);
}
