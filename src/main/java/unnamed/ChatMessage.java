package unnamed;

import java.util.Date;

/**
 * A chat message of an event: its text, its state (0 received, 1 sent, 2 sending, 3 failed, 4
 * and 5 not delivered) and its date.
 */
public class ChatMessage implements Labeled2 {
    protected byte type;
    protected String name;
    protected Date date;

    private int errorCode;


    /**
     * A message being sent (state 2), dated now.
     */
    public ChatMessage(String key) {
        this.name = key;
        this.type = 2;
        this.date = new Date(System.currentTimeMillis());
    }

    /**
     * Construct new entry
     *
     * @param label     the text
     * @param incoming  received (state 0), otherwise being sent (state 2)
     */
    public ChatMessage(String label, boolean incoming) {
        this(label);
        this.type = incoming ? (byte) 0 : (byte) 2;
    }

    public String getName() {
        return name;
    }

    public byte getType() {
        return type;
    }

    public void setType(byte type) {
        this.type = type;
    }

    /**
     * Compare based on class, name and type.
     */
    public boolean equals(Object obj) {
        // Equality needs the same class, name and type. Date and errorCode are ignored.
        return obj.getClass() == this.getClass() &&
                (name == null && ((ChatMessage) obj).name == null || name.equals(((ChatMessage) obj).name))
                && type == ((ChatMessage) obj).type;
    }

    /**
     * Get date of last modification.
     */
    public Date getDate() {
        return date;
    }

    /**
     * Set modification date
     */
    public void setDate(Date date) {
        this.date = date;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }
}
