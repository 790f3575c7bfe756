/*
 * Mutable status snapshot implementing StatusReport. It holds sign-in, sync, positioning,
 * activation, update and stop flags, an unread count, a status code and text, a level, per-tip
 * flags and a position source. updateFrom copies the stop, login, positioning and source values
 * from a Result and stamps LogHistory.lastTime on a logout-to-login change. Every other field
 * changes only through its setter.
 */
package unnamed;

public class PushPluginState
  implements StatusReport
{
  /**
   * A new instance starts logged out and not synching, with the EULA accepted, mode 0 and empty
   * status text.
   */
  private boolean loggedIn = false;
  private boolean synching = false;
  private boolean positioned; private int unreadCount; private boolean activated; private boolean updateAvailable; private boolean stopped;
  private boolean eulaAccepted = true;

  private byte mode = 0;

  private String statusText = "";

  private byte level;

  /**
   * One flag per tip, set through setTipShown. An index outside 0 to 2 throws
   * ArrayIndexOutOfBoundsException.
   */
  private boolean[] tipsShown = new boolean[3];
  private boolean sleeping;

  private byte positionSource;

  /**
   * Reports the positioned flag that updateFrom copies from the result.
   */
  public boolean isPositioned()
  {
    return this.positioned;
  }

  public void updateFrom(Result r) {
    // An authentication error is only logged at level 2, and the rest of the result is still
    // applied.
    if (r.isAuthenticationError()) {
      PushPluginController.getInstance().log((byte)2, "[PushPluginController] ## AUTHENTICATION ERROR in TraXStatus! ##");
    }

    setStopped(r.isStopped());

    // isSignedIn still returns the old logged-in flag here. lastTime is therefore stamped only on a
    // change from logged out to logged in.
    if (!isSignedIn()) {
      if (r.isLoggedIn()) {
        LogHistory.lastTime = System.currentTimeMillis();
      }

    }

    // Moving this above the check would make the old and new flags always match, so lastTime would
    // never be stamped.
    setLoggedIn(r.isLoggedIn());

    setPositioned(r.isPositioned());

    setPositionSource(r.getPositionSource());
  }

  public boolean isSignedIn()
  {
    return this.loggedIn;
  }

  public void setLoggedIn(boolean b) {
    this.loggedIn = b;
  }

  public void setSynching(boolean b) {
    this.synching = b;
  }

  /**
   * Reports the synching flag set through setSynching, not the flag set by setPositioned.
   */
  public boolean isSynching()
  {
    return this.synching;
  }

  public int getUnreadCount()
  {
    return this.unreadCount;
  }

  public boolean isActivated()
  {
    return this.activated;
  }

  public boolean isUpdateAvailable()
  {
    return this.updateAvailable;
  }

  public boolean hasStopped()
  {
    return this.stopped;
  }

  public String getStatusText()
  {
    return this.statusText;
  }

  /**
   * Returns the byte stored by setMode.
   */
  public byte getStatusCode()
  {
    return this.mode;
  }

  protected void setPositioned(boolean b) {
    this.positioned = b;
  }

  protected void setUnreadCount(int i) {
    this.unreadCount = i;
  }

  protected void setActivated(boolean b) {
    this.activated = b;
  }

  protected void setUpdateAvailable(boolean b) {
    this.updateAvailable = b;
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

  public void setTipShown(byte b, boolean f)
  {
    // The byte b is used directly as the index into tipsShown.
    this.tipsShown[b] = f;
  }

  public void setEulaAccepted(boolean b)
  {
    this.eulaAccepted = b;
  }

  public void setPositionSource(byte source)
  {
    this.positionSource = source;
  }

  protected void setLevel(byte level) {
    this.level = level;
  }

  public byte getLevel()
  {
    return this.level;
  }

  public void setSleeping(boolean b)
  {
    this.sleeping = b;
  }
}
