/*
 * An observable named value that also carries a version, raw data and state and status bytes.
 * setValue stores the value and then notifies each registered ValueObserver in the order they were
 * added, and an observer is added at most once. reset returns the property to a disabled, empty
 * state, while clearListeners only empties the observer list.
 */
package unnamed;

import java.util.Vector;

class Property implements ObservableValue {

    private Object value;
    private Vector listeners;
    private String name;
    private int version = 0;
    private byte[] data;
    private boolean pending = false;

    private byte state = 0;
    /**
     * Starts at 4; reset sets it to 3, and isClosed is true only at 6.
     */
    private byte status = 4;
    /**
     * Reported by isReady; false until setEnabled(true), and set false again by reset.
     */
    private boolean enabled = false;

    public Property(String name, Object value) {
        this.name = name;
        this.value = value;
        listeners = new Vector();
    }

    public String getName() {
        return name;
    }

    /**
     * Iterates by index over the live vector, so an observer removed during onValueReady shifts
     * the later ones down one slot.
     */
    protected void notifyListeners() {
        for (int i = 0; i < listeners.size(); i++) {
            ValueObserver l = (ValueObserver) listeners.elementAt(i);
            l.onValueReady(this);
        }
    }

    protected void setValue(Object o) {
        value = o;
        notifyListeners();
    }

    public Object getCurrent() {
        return value;
    }

    public void addObserver(ValueObserver l) {
        // A second registration of the same observer, by the vector's equals-based contains, is
        // ignored.
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public byte getState() {
        return state;
    }

    protected void setState(byte state) {
        this.state = state;
    }

    protected byte getStatus() {
        return status;
    }

    protected void setStatus(byte status) {
        this.status = status;
    }

    protected void setEnabled(boolean enable) {
        enabled = enable;
    }

    public boolean isClosed() {
        return status == 6;
    }

    public boolean isReady() {
        return enabled;
    }

    protected boolean getPending() {
        return pending;
    }

    protected void setPending(boolean pending) {
        this.pending = pending;
    }

    public void removeObserver(ValueObserver l) {
        listeners.removeElement(l);
    }

    protected int listenerCount() {
        return listeners.size();
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    /**
     * Disables the property, sets status 3, and drops data, value and every listener. The listener
     * list is then a new empty one.
     */
    public void reset() {
        enabled = false;
        status = 3;
        data = null;
        value = null;
        listeners.removeAllElements();
        listeners = new Vector();
    }

    public void clearListeners() {
        listeners.removeAllElements();
    }
}
