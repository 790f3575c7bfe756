/*
 * A layer of kind 0 that carries a URL. It is written and read through the visitor, followed by a
 * zero short on write or a skipped short list on read.
 */
package unnamed;

import java.io.IOException;

public class WebAction extends AbstractLayer {

    private String url;

    public byte getKind() {
        return 0;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void writeTo(ActionVisitor visitor) throws IOException {
        visitor.writeWebAction(this);
        visitor.getCodec().writeZeroShort();
    }

    public void readFrom(ActionVisitor visitor) throws IOException {
        visitor.readWebAction(this);
        visitor.getCodec().skipShortList();
    }

    /**
     * Hashes only the URL, 0 when null; objects that equals accepts have equal URLs and therefore
     * equal hashes.
     */
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((url == null) ? 0 : url.hashCode());
        return result;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The superclass comparison must pass before the exact-class check and the cast.
        if (!super.equals(obj)) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        WebAction other = (WebAction) obj;
        // Null-aware URL comparison: two null URLs match, while null against non-null does not.
        if (url == null) {
            if (other.url != null) {
                return false;
            }
        } else if (!url.equals(other.url)) {
            return false;
        }
        return true;
    }

    public String toString() {
        return "WebAction: " + getLabel() + "  (url=" + url + ")";
    }
}
