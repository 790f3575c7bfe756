/*
 * Presents an event's content as a pair. The second value is the title, read fresh on each call.
 * The first value is the HTML-stripped body, cut down to the ranges given by paired begin and end
 * offsets. The first value is computed on the first getFirst call and stored through setFirst.
 * Serializing in either direction throws, so instances exist only in memory.
 */
package unnamed;

public class ReferenceContentBlock extends NamedPairMessage {

    private final NearbyItem event;
    private final ShortArrayPairMessage offsets;
    private boolean resolved;

    public ReferenceContentBlock(NearbyItem event, ShortArrayPairMessage offsets) {
        this.resolved = false;
        this.event = event;
        this.offsets = offsets;
    }

    /**
     * Without usable offsets, the whole stripped body is used. Otherwise each pair is clamped to
     * the content length and kept only when end exceeds begin and begin is not negative. For
     * example, content of length 10 with pairs (2,5) and (8,20) yields characters 2 to 4, then 8
     * to 9. Extra entries in the longer array are ignored.
     */
    private void resolveText() {
        short[] begins = this.offsets.getFirstValues();
        short[] ends = this.offsets.getSecondValues();
            
        if (begins == null || ends == null || begins.length < 1 || ends.length < 1) {
            setFirst(TextUtils.stripHtml(this.event.getContent().getBody()));
        } else {
            String content = TextUtils.stripHtml(this.event.getContent().getBody());
            int contentLength = content.length();
            StringBuffer extractedContent = new StringBuffer();
                
            int size = Math.min(begins.length, ends.length);
            for (int i = 0; i < size; i++) {
                int begin = Math.min(contentLength, begins[i]);
                int end = Math.min(contentLength, ends[i]);
                    
                if (end > begin && begin >= 0 && end >= 0) 
                    extractedContent.append(content.substring(begin, end));
            }

            setFirst(extractedContent.toString());
        }

        this.resolved = true;
    }

    /**
     * Once resolved, later changes to the event's text are not picked up.
     */
    public String getFirst() {
        if (!this.resolved) {
            resolveText();
        }
        return super.getFirst();
    }

    public String getSecond() {
        return this.event.getContent().getTitle();
    }

    public void readFrom(ActionVisitor visitor) {
        throw new RuntimeException("Tried to deserialize a ReferenceTranslatorContentBlock!");
    }

    public void writeTo(ActionVisitor visitor) {
        throw new RuntimeException("Tried to serialize a ReferenceTranslatorContentBlock!");
    }

    /**
     * Combines the superclass hash with offsets and event, the same fields that equals compares.
     */
    public int hashCode() {
        int prime = 31;
        int result = super.hashCode();
        result = prime * result + (this.offsets == null? 0 : this.offsets.hashCode());
        return prime * result + (this.event == null? 0 : this.event.hashCode());
    }

    public boolean equals(Object that) {
        if (this == that) return true;
        if (!super.equals(that)) return false;
        if (this.getClass() != that.getClass()) return false;
        ReferenceContentBlock o = (ReferenceContentBlock)that;
            
        if (this.offsets == null) {
            if (o.offsets != null) return false;
        } else if (!this.offsets.equals(o.offsets)) {
            return false;
        }
            
        if (this.event == null) {
            if (o.event != null) return false;
        } else if (!this.event.equals(o.event)) {
            return false;
        }
            
        return true;
    }
}
