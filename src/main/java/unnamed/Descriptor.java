/*
 * Read-only view of a node in a tree of descriptors: each exposes its parent and children,
 * identifiers and labels, attributes, typed values, and scope and state flags.
 */
package unnamed;

public interface Descriptor {
    byte getCategory();

    byte getAlertLevel();

    boolean isEnabled();

    Item[] getAttributes();

    int getEventCount();

    String getName();

    String getLabel();

    long getNodeId();

    Descriptor[] getChildren();

    String getConfigUrl();

    Descriptor getParent();

    short getCode();

    boolean hasScopeChoice();

    TypedValue[] getValues();

    int getScopeIndex();

    boolean isScopeLabeling();

    boolean isRemovable();

}
