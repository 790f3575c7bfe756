package unnamed;

/**
 * Adds no members beyond Observable.
 */
public interface Viewable extends Observable {}
