/*
 * Abstract base that implements Persistable without defining either of its methods, so concrete
 * subclasses must supply both.
 */
package unnamed;

public abstract class AbstractPersistable implements Persistable {


}
