package unnamed;

import java.util.Vector;

public abstract class SearchBase extends Event implements Callback
{
    public SearchBase(long id, Engine e)
    {
        super(id, e);
        nodeType = 4;
    }


    /**
     * Keeps attributes whose node is found by timestamp and does not already hold a record with
     * the same title; attributes without a node are dropped.
     */
    public Attribute[] getVisibleItems()
    {
        Vector localAds = new Vector();
        Attribute[] set = getAttributes();
        for(int i = 0; i < set.length; i++)
        {
            Event n = (Event)getManager().findNode(set[i].getTimestamp());
            if(n != null && n.findRecord(set[i].getTitle2()) == null)
            { localAds.addElement(set[i]); }
        }
        Attribute[] items = new Attribute[localAds.size()];
        for(int i = 0; i < items.length; i++)
        { items[i] = (Attribute)localAds.elementAt(i); }
        return items;
    }
}
