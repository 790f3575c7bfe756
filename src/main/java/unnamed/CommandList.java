package unnamed;

import java.util.Vector;

/**
 * Ordered list of objects (a screen's commands, wrapped text lines).
 */
public class CommandList {
    private final Vector items = new Vector();

    public void add(Object o) {
        items.addElement(o);
    }

    public boolean remove(Object o) {
        return items.removeElement(o);
    }

    public Object remove(int index) {
        Object o = items.elementAt(index);
        items.removeElementAt(index);
        return o;
    }

    public boolean contains(Object o) {
        return items.contains(o);
    }

    public int size() {
        return items.size();
    }

    public Object get(int index) {
        return items.elementAt(index);
    }

    public void set(int index, Object o) {
        items.setElementAt(o, index);
    }

    public Object[] toArray() {
        return toArray(new Object[items.size()]);
    }

    /** Fills the given array, which must hold size() entries (callers pass new T[size()]). */
    public Object[] toArray(Object[] a) {
        items.copyInto(a);
        return a;
    }
}
