package unnamed;

import java.io.IOException;

/*
 * this job passes data on only when the position moves into another cell of the grid.
 */
public class GridCellJob implements Job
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

    /**
     * Clearing initialized makes the next point pass, because cell indices depend on the scale.
     */
    public void setScale(byte s)
    {
        scale = s;
        initialized = false;
    }

    public byte getScale()
    { return scale; }


    /**
     * The first point of the current scope always passes and sets the reference cell. Later points
     * pass only when they enter another cell. Points from other scopes, and points in the same
     * cell, return null.
     */
    public Data process(Data input)
    {
        //only data of the current scope is considered; otherwise we ignore data completely
        if(input.getSys() == ScopeManager.getScope().getId())
        {
            Span c = input.getPoint();
            int current = grid.tileIndex(c.getX(), c.getY(), scale);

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

    /**
     * readFrom skips the short list written here, so the two must stay in step.
     */
    public void writeTo(Visitor output) throws IOException
    {
        output.writeRequest(this);
        output.writeZeroShort();
    }

    public void readFrom(Visitor input) throws IOException
    {
        input.readRequest(this);
        input.skipShortList();
    }


    public TileGrid getGrid()
    {
        return grid;
    }

    public int rank(Scope scope, Span point)
    {
        return 0;
    }

    /**
     * Integer.MAX_VALUE, which acts as no practical limit.
     */
    public long getLimit()
    {
        return 2147483647L;
    }
}
