/*
 * Callback that receives a Screen to handle.
 */
package unnamed;

public interface MessageListener2 {

    void handle(Screen screen);
}
