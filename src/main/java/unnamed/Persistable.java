/*
 * Contract for objects that write themselves to, and read themselves from, a StreamCodec2.
 */
package unnamed;

import java.io.IOException;

public interface Persistable {
  
  public void writeTo(StreamCodec2 codec) throws IOException;
  
  public void readFrom(StreamCodec2 codec) throws IOException;
  

}
