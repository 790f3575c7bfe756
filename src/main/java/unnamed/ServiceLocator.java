/*
 * Static MessageFactory holder: getInstance creates a StreamFactory whenever none is set, and
 * setInstance replaces the current one.
 */
package unnamed;

public class ServiceLocator
{
  private static MessageFactory instance = null;

  public static MessageFactory getInstance() {
    if (instance == null) {
      instance = new StreamFactory();
    }
    return instance;
  }

  public static void setInstance(MessageFactory f) {
    instance = f;
  }
}
