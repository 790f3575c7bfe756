package unnamed;

/**
 * Persistable component that maps one location fix to another.
 */
public interface MessageProcessor extends Component, Persistable {

    LocationFix process(LocationFix m);
}
