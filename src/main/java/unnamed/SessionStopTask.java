/*
 * Runnable that stops one CommToServer session through CommToServer.stopSession; the package-level
 * constructor only passes the session on.
 */
package unnamed;

class SessionStopTask implements Runnable
{
  private final CommToServer session;

  private SessionStopTask(CommToServer session)
  {
    this.session = session; }

  public void run() {
    CommToServer.stopSession(this.session);
  }
  SessionStopTask(CommToServer session, SessionAccess access) {
    this(session);
  }
}
