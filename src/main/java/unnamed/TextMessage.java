/*
 * Message of type 2 that carries a nullable text, written and read through an ActionVisitor.
 * Equality and the hash code depend only on the text: two null texts are equal, and objects of a
 * different runtime class never are.
 */
package unnamed;

import java.io.IOException;

public class TextMessage extends AbstractMessage
{
  private String text = null;

  public byte getType() {
    return 2;
  }

  public String getText() {
    return this.text;
  }

  public void setText(String text) {
    this.text = text;
  }

  /**
   * The trailer must follow the text, and readFrom mirrors it.
   */
  public void writeTo(ActionVisitor visitor) throws IOException {
    visitor.writeText(this);
    visitor.getCodec().writeZeroShort();
  }

  public void readFrom(ActionVisitor visitor) throws IOException {
    visitor.readText(this);
    // Must stay paired with the zero short that writeTo places after the text, or the next field
    // is read from the wrong position.
    visitor.getCodec().skipShortList();
  }

  public int hashCode()
  {
    int prime = 31;
    int result = 1;
    // A null text hashes to 31 (31 × 1 + 0), and any other text hashes to 31 plus the text's hash.
    result = prime * result + (this.text == null ? 0 : this.text.hashCode());
    return result;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
      return true;
    if (obj == null)
      return false;
    // Because runtime classes are compared, a subclass instance never equals a TextMessage with
    // the same text.
    if (getClass() != obj.getClass()) {
      return false;
    }
    TextMessage other = (TextMessage)obj;
    if (this.text == null) {
      if (other.text != null)
        return false;
    } else if (!this.text.equals(other.text)) {
      return false;
    }
    return true;
  }
}
