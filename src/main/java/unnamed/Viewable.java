package unnamed;

/**
 * Adds no members beyond EventPart.
 */
public interface Viewable extends EventPart {}
