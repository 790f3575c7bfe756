/*
 * An abstract Persistable base that declares no members of its own.
 */
package unnamed;

public abstract class AbstractPersistable2 implements Persistable {
}
