/*
 * Persistable holder of one name. Reading and writing go through StreamCodec2, with a skipped
 * short list after reading and a zero short after writing. Equality and hashing depend only on the
 * name, and two null names count as equal.
 */
package unnamed;

import java.io.IOException;

public class NamedItem implements Persistable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void readFrom(StreamCodec2 codec) throws IOException {
        codec.readNamedItem(this);
        codec.skipShortList();
    }

    public void writeTo(StreamCodec2 codec) throws IOException {
        codec.writeNamedItem(this);
        codec.writeZeroShort();
    }

    public int hashCode() {
        int prime = 31;
        int result = 1;
        // A null name hashes to 31 * 1 + 0 = 31.
        return 31 * result + (this.name == null? 0 : this.name.hashCode());
    }

    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null) return false;
        if (this.getClass() != obj.getClass()) return false;
            
        NamedItem other = (NamedItem)obj;
            
        if (this.name == null) {
            if (other.name != null) return false;
        } else if (!this.name.equals(other.name)) {
            return false;
        }
            
        return true;        
    }
}
