/*
 * Orders two NearbyItem objects by ascending distance: it returns 1 when the first is farther, -1
 * when it is nearer and 0 when they are equal.
 */
package unnamed;

class DistanceComparator implements ByteComparator
{
    private final Service node;

    DistanceComparator(Service node)
    {
        this.node = node;
    }

    public byte compare(Object obj1, Object obj2)
    {
        float d1 = ((NearbyItem)obj1).getDistance();
        float d2 = ((NearbyItem)obj2).getDistance();
        if(d1 > d2)
        { return 1; }
        if(d2 > d1)
        { return -1; }
        return 0;
	}
}
