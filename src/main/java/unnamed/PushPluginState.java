package unnamed;

public class PushPluginState
  implements StatusReport
{
  private boolean loggedIn = false;
  private boolean pending = false;
  private boolean ready; private int retryCount; private boolean paused; private boolean closed; private boolean stopped;
  private boolean enabled = true;

  private byte mode = 0;

  private String statusText = "";

  private byte level;

  private boolean[] flagSet = new boolean[3];
  private boolean dirty;

  private byte flags;

  /**
   * Reports the ready flag that updateFrom copies from the result.
   */
  public boolean isActive()
  {
    return this.ready;
  }

  /**
   * r must be non-null. The order matters: the logged-in check below reads the previous state
   * before setLoggedIn overwrites it.
   */
  public void updateFrom(Result r) {
    if (r.isAuthenticationError()) {
      ((PushPluginController)PushPluginController.getInstance()).log((byte)2, "[PushPluginController] ## AUTHENTICATION ERROR in TraXStatus! ##");
    }

    setStopped(r.isStopped());

    // isBusy still returns the old logged-in flag here. lastTime is therefore stamped only on a
    // change from logged out to logged in.
    if (!isBusy()) {
      if (r.isLoggedIn()) {
        LogHistory.lastTime = System.currentTimeMillis();
      }

    }

    setLoggedIn(r.isLoggedIn());

    setReady(r.isReady());

    setFlags(r.getFlags());
  }

  /**
   * Reports the logged-in flag.
   */
  public boolean isBusy()
  {
    return this.loggedIn;
  }

  public void setLoggedIn(boolean b) {
    this.loggedIn = b;
  }

  public void setPending(boolean b) {
    this.pending = b;
  }

  /**
   * Reports the pending flag set through setPending, not the flag set by setReady.
   */
  public boolean isReady()
  {
    return this.pending;
  }

  public int getRetryCount()
  {
    return this.retryCount;
  }

  public boolean isFailed()
  {
    return this.paused;
  }

  public boolean isClosed()
  {
    return this.closed;
  }

  public boolean isOnline()
  {
    return this.stopped;
  }

  public String getStatusText()
  {
    return this.statusText;
  }

  public byte getStatusCode()
  {
    return this.mode;
  }

  protected void setReady(boolean b) {
    this.ready = b;
  }

  protected void setRetryCount(int i) {
    this.retryCount = i;
  }

  protected void setPaused(boolean b) {
    this.paused = b;
  }

  protected void setClosed(boolean b) {
    this.closed = b;
  }

  protected void setStopped(boolean b) {
    this.stopped = b;
  }

  public void setMode(byte b) {
    this.mode = b;
  }

  public void setStatusText(String text) {
    this.statusText = text;
  }

  /**
   * b must be 0, 1 or 2. Other values throw ArrayIndexOutOfBoundsException.
   */
  public void setFlag(byte b, boolean f)
  {
    this.flagSet[b] = f;
  }

  public void setEnabled(boolean b)
  {
    this.enabled = b;
  }

  public void setFlags(byte flags)
  {
    this.flags = flags;
  }

  protected void setLevel(byte level) {
    this.level = level;
  }

  public byte getLevel()
  {
    return this.level;
  }

  public void setDirty(boolean b)
  {
    this.dirty = b;
  }
}
