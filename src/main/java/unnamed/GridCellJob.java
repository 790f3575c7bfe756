/*
 * Filters location fixes so that a fix passes only when it is in the current scope's coordinate
 * system and lands in a different grid cell from the last fix that passed; every other fix yields
 * null. setScale resets the reference cell, so the next matching fix passes and becomes the new
 * reference. Serialization delegates to the codec, with an empty short list after the job data.
 */
package unnamed;

import java.io.IOException;

/*
 * this job passes data on only when the position moves into another cell of the grid.
 */
public class GridCellJob implements TypedJob
{
    private byte scale;
    private boolean initialized = false;
    private int lastCell;
    private TileGrid grid = new TileGrid();

    public String toString()
    {
        StringBuffer b = new StringBuffer();
        b.append("GridCellJob (type=").append(getType()).append("), ")
                .append("scale=").append(scale);
        return b.toString();
    }

    public byte getType()
    {
        return 5;
    }

    public void setScale(byte s)
    {
        scale = s;
        // Cell indices depend on the scale, so a new scale discards the reference cell instead of
        // comparing against a cell computed at the old scale.
        initialized = false;
    }

    public byte getScale()
    { return scale; }


    public LocationFix process(LocationFix input)
    {
        //only data of the current scope is considered; otherwise we ignore data completely
        if(input.getSys() == ScopeManager.getScope().getId())
        {
            Vector3 c = input.getPoint();
            int current = grid.tileIndex(c.getX(), c.getY(), scale);

            // The first matching fix after creation or after a scale change always passes and is
            // stored as the reference cell.
            if(!initialized)
            {
                initialized = true;
                lastCell = current;
                return input;
            }

            if(current != lastCell)
            {
                lastCell = current;
                return input;
            }
        }
        return null;
    }

    public void writeTo(StreamCodec2 output) throws IOException
    {
        output.writeGridCellJob(this);
        // readFrom skips a short list at the same point, so writing and reading stay in step only
        // while both keep this trailing list.
        output.writeZeroShort();
    }

    public void readFrom(StreamCodec2 input) throws IOException
    {
        input.readGridCellJob(this);
        input.skipShortList();
    }


    public TileGrid getGrid()
    {
        return grid;
    }

    public int score(CoordinateSystem scope, Vector3 point)
    {
        return 0;
    }

    public long nextTime()
    {
        return Integer.MAX_VALUE;
    }
}
