/*
 * Message factory that wraps each given data input and output pair in a new StreamCodec2.
 */
package unnamed;

import java.io.DataInput;
import java.io.DataOutput;

public class StreamFactory implements MessageFactory {

    /*
   * (non-Javadoc)
   * 
   * @see unnamed.MessageFactory#create(java.io.DataInput,
   *      java.io.DataOutput)
   */
    public StreamCodec2 create(DataInput in, DataOutput out) {
        return new StreamCodec2(in, out);
    }
}
