package unnamed;

public interface Descriptor {
    byte getCategory();

    byte getSubtype();

    boolean isEnabled();

    Item[] getAttributes();

    int getIndex();

    String getName();

    String getLabel();

    long getSize();

    Descriptor[] getChildren();

    String getDescription();

    Descriptor getParent();

    short getCode();

    boolean isReadOnly();

    TypedValue[] getValues();

    int getCount();

    boolean isHidden();

    boolean isDeleted();

}
