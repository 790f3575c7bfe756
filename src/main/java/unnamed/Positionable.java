/*
 * Marker interface joining Configurable and Persistable under one type.
 */
package unnamed;

public interface Positionable extends Configurable, Persistable {    
}
