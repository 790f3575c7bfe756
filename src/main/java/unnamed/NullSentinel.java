/*
 * An object that compares equal to null and to itself and prints as null; instances are made only
 * through the package constructor that takes a NullSentinelMarker.
 */
package unnamed;

final class NullSentinel
{
  private NullSentinel()
  {
  }

  public boolean equals(Object obj)
  {
    return obj == null || obj == this;
  }

  public String toString()
  {
    return "null";
  }

  NullSentinel(NullSentinelMarker marker)
  {
    this();
  }
}
