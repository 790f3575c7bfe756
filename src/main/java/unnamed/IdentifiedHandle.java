/*
 * Base for persistable objects identified by two strings, id and handleId, set by the constructor
 * or by setIds. equals and hashCode combine both strings and throw RuntimeException while either
 * is null. An instance built with the no-arg constructor therefore needs setIds before it is
 * compared or placed in a hash-based collection.
 */
package unnamed;

public abstract class IdentifiedHandle
  implements TypedPersistable
{
  private String id;
  private String handleId;

  public IdentifiedHandle(String id, String handleId)
  {
    this.id = id;
    this.handleId = handleId;
  }

  protected IdentifiedHandle()
  {
  }

  public String toString() {
    return "id: " + this.id + "; handleId: " + this.handleId;
  }

  void setIds(String id, String handleId) {
    this.id = id;
    this.handleId = handleId;
  }

  public String getId() {
    return this.id;
  }

  public String getHandleId() {
    return this.handleId;
  }

  public boolean equals(Object obj)
  {
    if (!hasIds()) {
      throw new RuntimeException("ids need to be set for that");
    }
    // The cast is unchecked, so comparing with a non-IdentifiedHandle throws ClassCastException,
    // and the other object's ids must be non-null too.
    IdentifiedHandle other = (IdentifiedHandle)obj;
    return (other.id.equals(this.id)) && (other.handleId.equals(this.handleId));
  }

  public int hashCode()
  {
    if (!hasIds()) {
      throw new RuntimeException("ids need to be set for that");
    }
    return this.id.hashCode() * 31 + this.handleId.hashCode();
  }

  private boolean hasIds() {
    return (this.id != null) && (this.handleId != null);
  }
}
