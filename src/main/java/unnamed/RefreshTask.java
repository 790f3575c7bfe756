/*
 * Runnable that restores the owner's server connection and only then starts a session with the
 * stored password.
 */
package unnamed;

class RefreshTask
  implements Runnable
{

  private final TextHolder password;
  private final CommToServer owner;

  public RefreshTask( CommToServer communicator,
                      TextHolder password )
  {
    this.owner = communicator;
    this.password = password;
  }

  public void run()
  {
    CommToServer.restoreConnection( this.owner );
    CommToServer.startSession( this.owner, this.password );
  }
}
