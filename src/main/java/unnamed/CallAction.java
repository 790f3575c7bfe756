/*
 * Represents a call action, entry kind 5, carrying a number and a price as strings. Serialization
 * goes through an ActionVisitor: writeTo lets the visitor write the fields and then appends a zero
 * short, while readFrom lets the visitor read them and then skips a short list, so both sides must
 * keep the same order. Equality checks the superclass first and then compares both fields, with
 * null equal only to null.
 */
package unnamed;

import java.io.IOException;

public class CallAction extends AbstractEntry
{
    private String number;
    private String price;

    public byte getKind()
    {
        return 5;
    }

    public String getNumber()
    {
        return this.number;
    }

    public void setNumber(String number)
    {
        this.number = number;
    }

    public String getPrice()
    {
        return this.price;
    }

    public void setPrice(String price)
    {
        this.price = price;
    }

    /**
     * The trailer runs after the visitor has written this action's fields.
     */
    public void writeTo(ActionVisitor visitor) throws IOException
    {
        visitor.writeCallAction(this);
        visitor.getCodec().writeZeroShort();
    }

    /**
     * Mirrors writeTo: the visitor reads the fields first, then skipShortList consumes the trailer
     * that writeTo appends.
     */
    public void readFrom(ActionVisitor visitor) throws IOException
    {
        visitor.readCallAction(this);
        visitor.getCodec().skipShortList();
    }

    public int hashCode()
    {
        // Combines the fields as 31 * (31 * 1 + h(number)) + h(price), with null counting as 0;
        // with both fields null the result is 31 * 31 = 961.
        byte seed = 1;
        int partial = 31 * seed + (this.number == null ? 0 : this.number.hashCode());
        return 31 * partial + (this.price == null ? 0 : this.price.hashCode());
    }

    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        else if (!super.equals(other))
        {
            return false;
        }
        else if (this.getClass() != other.getClass())
        {
            return false;
        }
        else
        {
            CallAction action = (CallAction)other;

            if (this.number == null)
            {
                if (action.number != null)
                {
                    return false;
                }
            }
            else if (!this.number.equals(action.number))
            {
                return false;
            }

            if (this.price == null)
            {
                if (action.price != null)
                {
                    return false;
                }
            }
            else if (!this.price.equals(action.price))
            {
                return false;
            }

            return true;
        }
    }

    public String toString()
    {
        return (new StringBuffer()).append("CallAction (number=").append(this.number).append(", price=").append(this.price).append(")").toString();
    }
}
