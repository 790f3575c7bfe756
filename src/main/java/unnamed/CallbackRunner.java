package unnamed;

class CallbackRunner implements Runnable
{
  private final CommToServer session;

  private CallbackRunner(CommToServer session)
  {
    this.session = session; }

  public void run() {
    CommToServer.stopSession(this.session);
  }
  /**
   * The access argument is ignored; only the session is kept.
   */
  CallbackRunner(CommToServer session, SessionAccess access) {
    this(session);
  }
}
