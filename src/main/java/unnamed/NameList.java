/*
 * Gives read and replace access to an array of names held by the implementing object.
 */
package unnamed;

public abstract interface NameList
{
  public abstract String[] getNames();

  public abstract void setNames(String[] names);
}
