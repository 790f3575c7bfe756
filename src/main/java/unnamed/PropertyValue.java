package unnamed;

/**
 * An int property of a fix.
 */
public interface PropertyValue {

    int getValue();
}
