/*
 * Logging sink that takes plain info messages and error messages with their cause.
 */
package unnamed;

public abstract interface Logger
{
  public abstract void info(String message);

  public abstract void error(String message, Throwable cause);
}
