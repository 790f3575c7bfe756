/*
 * Callback type taking a string, a Context and a ResultCallback and returning a boolean.
 */
package unnamed;

public interface Handler {
    boolean handle(String s, Context context, ResultCallback resultCallback);
}
