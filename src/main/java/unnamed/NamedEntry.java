package unnamed;

public class NamedEntry
{
    private ResultHandler2 parent;
    private String name;

    public String getName()
    {
        return this.name;
    }

    protected NamedEntry(String name)
    {
        this.name = name;
    }

    public void setParent(ResultHandler2 parent)
    {
        this.parent = parent;
    }

    public ResultHandler2 getParent()
    {
        return this.parent;
    }

    /**
     * Equality and hash use only the name, ignoring the parent. other must be a NamedEntry.
     */
    public boolean equals(Object other)
    {
        return this.name.equals(((NamedEntry)other).getName());
    }

    public int hashCode()
    {
        return this.name.hashCode();
    }
}
