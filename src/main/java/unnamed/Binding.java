package unnamed;

/**
 * An action a TreeWalker applies to each service of the tree.
 */
interface Binding {
    void accept(Service service);
}
