package unnamed;

import java.io.IOException;
import java.util.Date;

/**
 * This class can be used to associate a date value with a
 * property instance.
 */
public class DateValue extends TypedField {

    /**
     * Null after the default constructor until readFrom or a setter fills it.
     */
    protected Date date;

    /**
     * Construct new instance.
     *
     * @param id   key of property this instance should be used for
     */
    public DateValue(short id, Date date) {
        super(id);
        this.date = date;
    }

    /**
     * Default Constructor.
     */
    public DateValue() {
    }

    /**
     * Read a date value from the stream.
     *
     * @throws IOException
     */
    public void readFrom(StreamCodec2 codec) throws IOException {
        // The superclass fields come first. writeTo uses the same order.
        super.readFrom(codec);
        codec.readDateValue(this);
    }

    /**
     * Write a date value to the stream.
     *
     * @throws IOException
     */
    public void writeTo(StreamCodec2 codec) throws IOException {
        super.writeTo(codec);
        codec.writeDateValue(this);
    }

    /**
     * Set time component in milliseconds.
     *
     * @param time Time in milliseconds.
     */
    public void setTimeMillis(long time) {
        date = new Date(time);
    }

    public long getTimeMillis() {
        return date.getTime();
    }

    public boolean matches(TypedField prop) {
        // Only the type and the millisecond value are compared. hasSameType guards the cast.
        return hasSameType(prop) && ((DateValue) prop).date.getTime() == date.getTime();
    }

    public void assign(TypedField prop) {
        //we don't apply any kind of synchronization here. so you need to
        //take care when using this.
        this.date = ((DateValue) prop).date;
    }

    public byte getType() {
        return 3;
    }

    public String getTypeName() {
        // The date's string form, or "null" when unset.
        return new StringBuffer().append("").append(date).toString();
    }

    /**
     * Create a copy of this value.
     */
    public TypedField copy() {
        return new DateValue(getKey(), date);
    }
}
