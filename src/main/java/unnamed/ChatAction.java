/*
 * Holds a chat id and text as an action of kind 4. Reading and writing go through an
 * ActionVisitor, followed by a trailing short-list step that must stay paired between the two
 * directions. Equality and hashing use only chatId together with the superclass check.
 */
package unnamed;

import java.io.IOException;

public class ChatAction extends AbstractEntry {

    private long chatId;
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String toString() {
        return "ChatAction (" + chatId + ")";
    }

    public long getChatId() {
        return chatId;
    }

    public void setChatId(long chatId) {
        this.chatId = chatId;
    }

    public byte getKind() {
        return 4;
    }

    /**
     * The visitor fills the fields first. The skipShortList call that follows pairs with
     * writeZeroShort in writeTo, so changing one side without the other would misalign the stream.
     */
    public void readFrom(ActionVisitor visitor) throws IOException {
        visitor.readChatAction(this);
        visitor.getCodec().skipShortList();
    }

    public void writeTo(ActionVisitor visitor) throws IOException {
        visitor.writeChatAction(this);
        visitor.getCodec().writeZeroShort();
    }

    /**
     * Folds the 64-bit chatId into an int by XOR of its high and low halves, giving 31 * 1 + fold.
     * text is left out, matching equals.
     */
    public int hashCode() {
        int prime = 31;
        int result = 1;
        return prime * result + (int)(this.chatId ^ this.chatId >>> 32);
    }

    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(!super.equals(obj)) {
            return false;
        } else if(this.getClass() != obj.getClass()) {
            return false;
        } else {
            ChatAction other = (ChatAction)obj;
            return this.chatId != other.chatId? false : true;
        }
    }

}
