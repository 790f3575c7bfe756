/*
 * Builds a StreamCodec2 bound to a given DataInput and DataOutput pair.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;

public interface MessageFactory {
	StreamCodec2 create(DataInput protocol, DataOutput output);
}
