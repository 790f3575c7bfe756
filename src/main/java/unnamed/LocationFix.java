/*
 * Holds one position fix: a point, its date, two system bytes, a validity flag and optional extra
 * fields. It reads and writes itself through StreamCodec2. copy gives a fix whose extras can
 * change independently, and toString gives a readable summary.
 */
package unnamed;

import java.io.IOException;
import java.util.Date;

public class LocationFix implements Persistable
{
  private Vector3 point;
  /**
   * Defaults are refSys 0, sys 1 and valid true.
   */
  private byte refSys = 0;
  private Date date;
  private byte sys = 1;
  private boolean valid = true;
  private FieldList extras;

  /**
   * The point and date are shared with the clone, not duplicated; only the extras are copied field
   * by field. Example: a fix with two extra fields gives a clone whose FieldList holds two new
   * TypedField copies.
   */
  public LocationFix copy()
  {
    LocationFix clone = new LocationFix();
    clone.point = point;
    clone.sys = sys;
    clone.date = date;
    clone.refSys = refSys;
    clone.valid = valid;
    
    if (extras != null)
    {
      clone.extras = new FieldList();
      
      // Deep copy.
      TypedField[] e = extras.getFields();
      // If the extras exist but hold no field array, the clone gets an empty FieldList.
      if (e != null)
      {
        int length = e.length;
        TypedField fields[] = new TypedField[length];
        
        for (int i = 0; i < length; i++)
        {
          fields[i] = e[i].copy();
        }
        clone.extras.setFields(fields);
      }
    }
    
    return clone;
  }

  public boolean isValid()
  {
    return valid;
  }

  public void setReportFlag(byte reportFlag)
  {
    PropertyHelper.putReportFlag(this, reportFlag);
  }

  public void setValid(boolean valid)
  {
    this.valid = valid;
  }
  
  public String toString()
  {
    // The system name printed here is looked up from sys.
    return "point: " + point + " refSys: " + CoordinateSystem.forId(sys) + " date: " + date + " valid: " + valid;
  }

  public void setPoint(Vector3 point)
  {
    this.point = point;
  }

  public Vector3 getPoint()
  {
    return point;
  }

  public byte getRefSys()
  {
    return refSys;
  }

  public void setRefSys(byte refSys)
  {
    this.refSys = refSys;
  }

  public void setDate(Date date)
  {
    this.date = date;
  }

  public Date getDate()
  {
    return date;
  }

  public void setSys(byte sourceType)
  {
    this.sys = sourceType;
  }

  public byte getSys()
  {
    return sys;
  }

  /**
   * Writes through the codec's entry routine and then a zero short; readFrom reads in the same
   * order.
   */
  public void writeTo(StreamCodec2 strIO) throws IOException
  {
    strIO.writeEntry(this);
    strIO.writeZeroShort();
  }

  public void readFrom(StreamCodec2 strIO) throws IOException
  {
    strIO.readEntry(this);
    strIO.skipShortList();
  }

  public FieldList getExtras()
  {
    return extras;
  }

  public void setExtras(FieldList extras)
  {
    this.extras = extras;
  }
}
