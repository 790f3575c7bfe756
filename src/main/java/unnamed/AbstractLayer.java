package unnamed;

/**
 * Base of the actions that lead to a link.
 */
public abstract class AbstractLayer extends ActionEntry {
}
