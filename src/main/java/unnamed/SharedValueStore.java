/*
 * Lazily created, single shared store for an object array that starts empty. setValues replaces
 * the array by reference and ignores null.
 */
package unnamed;

public class SharedValueStore implements ValueStore {

    private Object values[];    
    private static SharedValueStore instance;

    private SharedValueStore() {
        this.values = new Object[0];
    }

    public void setValues(Object values[]) {
        if (values == null) {
            return;
        }
        this.values = values;
    }

    public static ValueStore getInstance() {
        if (instance == null) {
            instance = new SharedValueStore();
        }
        return instance;
    }

}
