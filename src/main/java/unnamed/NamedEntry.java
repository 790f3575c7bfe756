/*
 * Pairs a name with a DeliveryTarget parent; equality and hashing use only the name, so entries
 * with the same name but different parents are equal.
 */
package unnamed;

public class NamedEntry
{
    private DeliveryTarget parent;
    private String name;

    public String getName()
    {
        return this.name;
    }

    protected NamedEntry(String name)
    {
        this.name = name;
    }

    public void setParent(DeliveryTarget parent)
    {
        this.parent = parent;
    }

    public DeliveryTarget getParent()
    {
        return this.parent;
    }

    public boolean equals(Object other)
    {
        return this.name.equals(((NamedEntry)other).getName());
    }

    public int hashCode()
    {
        return this.name.hashCode();
    }
}
