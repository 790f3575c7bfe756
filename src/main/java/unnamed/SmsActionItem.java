/*
 * An action entry of kind 6 that carries a number string and reads and writes itself through an
 * ActionVisitor. Each write ends with writeZeroShort, and each read ends with skipShortList.
 */
package unnamed;

import java.io.IOException;

public class SmsActionItem extends AbstractEntry
{

  private String number;

  public byte getKind()
  {
    return 6;
  }

  public String getNumber()
  {
    return this.number;
  }

  public void setNumber(String number)
  {
    this.number = number;
  }

  public void readFrom(ActionVisitor visitor) throws IOException
  {
    visitor.readSmsAction(this);
    visitor.getCodec().skipShortList();
  }

  public void writeTo(ActionVisitor visitor) throws IOException
  {
    visitor.writeSmsAction(this);
    visitor.getCodec().writeZeroShort();
  }

  public int hashCode()
  {
    int prime = 31;
    int result = 1;
    // Only the number feeds the hash, so a null number gives 31.
    result = prime * result + (this.number == null ? 0 : this.number.hashCode());
    return result;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    else if (!super.equals(obj))
    {
      return false;
    }
    else if (getClass() != obj.getClass())
    {
      return false;
    }
    else
    {
      SmsActionItem other = (SmsActionItem)obj;
      if (this.number == null)
      {
        if (other.number != null)
        {
          return false;
        }
      }
      else if (!this.number.equals(other.number))
      {
        return false;
      }
      return true;
    }
  }

  public String toString()
  {
    // There is no separator, so the number "123" prints as "SmsAction (number123)".
    return "SmsAction (number" + this.number + ")";
  }
}
