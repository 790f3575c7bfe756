package unnamed;

class RefreshTask
  implements Runnable
{

  private final TextHolder entry;
  private final CommToServer owner;

  public RefreshTask( CommToServer communicator,
                      TextHolder connInfo )
  {
    this.owner = communicator;
    this.entry = connInfo;
  }

  public void run()
  {
    // A session is started only after restoreConnection returns.
    CommToServer.restoreConnection( this.owner );
    CommToServer.startSession( this.owner, this.entry );
  }
}
