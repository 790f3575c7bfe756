/*
 * Pairs a FieldList with an int transaction id and serializes both through StreamCodec2. equals
 * compares the id and the field list, treating two null lists as equal.
 */
package unnamed;

import java.io.IOException;

/**
 * A field list tagged with a transaction id.
 */
public class FieldListTransaction
  implements Persistable
{

  private int transactionId;
  private FieldList fieldList;

  public int getTransactionId()
  {
    return this.transactionId;
  }

  public void setTransactionId(int transactionId)
  {
    this.transactionId = transactionId;
  }

  public FieldList getFieldList()
  {
    return this.fieldList;
  }

  public void setFieldList(FieldList fieldList)
  {
    this.fieldList = fieldList;
  }

  public void readFrom(StreamCodec2 codec) throws IOException
  {
    codec.readFieldListTransaction(this);
    // writeTo ends with writeZeroInt where this ends with skipIntList.
    codec.skipIntList();
  }

  public void writeTo(StreamCodec2 codec) throws IOException
  {
    codec.writeFieldListTransaction(this);
    codec.writeZeroInt();
  }

  public String toString()
  {
    // Needs a non-null field list with a non-null array, since it prints the count of fields.
    return "transactionId: " + this.transactionId
      + ", Field-Count: " + this.fieldList.getFields().length;
  }

  public boolean equals(Object obj)
  {
    if (this == obj)
    {
      return true;
    }
    if (obj == null)
    {
      return false;
    }
    if (getClass() != obj.getClass())
    {
      return false;
    }
    FieldListTransaction other = (FieldListTransaction)obj;
    // A null field list only equals another null one; otherwise FieldList.equals decides, before
    // the ids are compared.
    if (this.fieldList == null)
    {
      if (other.fieldList != null)
      {
        return false;
      }
    }
    else
    if (!this.fieldList.equals(other.fieldList))
    {
      return false;
    }
    if (this.transactionId != other.transactionId)
    {
      return false;
    }
    return true;
  }
}
