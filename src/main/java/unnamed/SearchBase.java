/*
 * A service of type 4 whose visible items are its attributes, filtered to those whose timestamp
 * finds a node through the manager and whose event id that node holds no record for. Attributes
 * with no matching node are dropped.
 */
package unnamed;

import java.util.Vector;

public abstract class SearchBase extends Service implements Callback
{
    public SearchBase(long id, PushPluginController e)
    {
        super(id, e);
        type = 4;
    }


    public Item[] getVisibleItems()
    {
        Vector localAds = new Vector();
        Item[] set = getAttributes();
        for(int i = 0; i < set.length; i++)
        {
            Service n = (Service)getManager().findNode(set[i].getTimestamp());
            if(n != null && n.findRecord(set[i].getEventId()) == null)
            { localAds.addElement(set[i]); }
        }
        Item[] items = new Item[localAds.size()];
        for(int i = 0; i < items.length; i++)
        { items[i] = (Item)localAds.elementAt(i); }
        return items;
    }
}
