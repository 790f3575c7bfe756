/*
 * Checked exception for protocol errors that can wrap a cause, keeping the cause's message and
 * returning the cause from getCause.
 */
package unnamed;

public class ProtocolException extends Exception
{
  private Throwable cause;

  public ProtocolException(String message)
  {
    super(message);
  }

  public ProtocolException(Throwable cause) {
    super(cause.getMessage());
    this.cause = cause;
  }

  public Throwable getCause() {
    return this.cause;
  }
}
