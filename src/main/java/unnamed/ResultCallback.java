/*
 * Receives the original request, the reply if there is one, and an error byte.
 */
package unnamed;

public interface ResultCallback {
   void onResult(Context request, Reply response, byte error);
}
