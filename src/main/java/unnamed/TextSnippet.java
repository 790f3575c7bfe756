/*
 * Text action with type code 0 that an ActionVisitor encodes and decodes. equals and hashCode
 * depend only on text and handle null, so snippets with equal text, or both null, are equal and
 * hash alike. copy builds a new snippet holding the same text reference.
 */
package unnamed;

import java.io.IOException;

public class TextSnippet extends BaseAction {

    private String text;

    public byte getType() {
        return 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String s) {
        text = s;
    }

    public void writeTo(ActionVisitor actionvisitor) throws IOException {
        actionvisitor.encodeText(this);
    }

    public void readFrom(ActionVisitor actionvisitor) throws IOException {
        actionvisitor.decodeText(this);
    }

    public String toString() {
        return (new StringBuffer()).append("TextContentSnippet [text=").append(text).append("]").toString();
    }

    public int hashCode() {
        int i = 1;
        // With seed 1, null text hashes to 31 and a text t hashes to 31 + t.hashCode().
        i = 31 * i + (text == null ? 0 : text.hashCode());
        return i;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // An exact class match is required, so an instance of a subclass never equals a plain
        // TextSnippet.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TextSnippet textcontentsnippet = (TextSnippet) obj;
        if (text == null) {
            if (textcontentsnippet.text != null) {
                return false;
            }
        } else if (!text.equals(textcontentsnippet.text)) {
            return false;
        }
        return true;
    }

    public BaseAction copy() {
        TextSnippet textcontentsnippet = new TextSnippet();
        textcontentsnippet.setText(text);
        return textcontentsnippet;
    }
}
