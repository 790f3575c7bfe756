/*
 * Holds one event position, which defaults to (-1, -1, 0) until it is set, and serialises it
 * through an ActionVisitor; equality and hash use only the position.
 */
package unnamed;

import java.io.IOException;

/**
 * Information associated with an event co-ordinates.
 */
public class PositionHolder implements ExtendedCallback
{
	private Vector3 position = new Vector3(-1.0, -1.0, 0.0F);

	public PositionHolder() {}

	public Vector3 getPosition()
	{
		return position;
	}

	public void setPosition(Vector3 aPosition)
	{
		position = aPosition;
	}

	/**
	 * The trailer after writePosition pairs with the skip after readPosition.
	 */
	public void writeTo(ActionVisitor visitor) throws IOException
	{
		visitor.writePosition(this);
		visitor.getCodec().writeZeroShort();
	}

	public void readFrom(ActionVisitor visitor) throws IOException
	{
		visitor.readPosition(this);
		visitor.getCodec().skipShortList();
	}

	public boolean equals(Object o)
	{
		if (o instanceof PositionHolder)
		{
			PositionHolder ph = (PositionHolder)o;
			return position.equals(ph.getPosition());
		}
		else
			return false;
	}

	public int hashCode()
	{
		return position.hashCode();
	}

	/**
	 * Returns the same object as getPosition.
	 */
	public Vector3 getLocation()
	{
		return position;
	}

	public String toString()
	{
		String rtn = getClass().getName();
		// The position is left out of the text when it is null.
		if(position != null)
		{
			rtn += ": " + position.toString();
		}

		return rtn;
	}
}
