/*
 * A message carrying a title, body, sender and a flags byte, read and written through an
 * ActionVisitor. The codec step after the visitor is skipIntList when reading and writeZeroInt
 * when writing. The two shorter constructors chain to the full one, using empty strings and flags
 * 96 as defaults.
 */
package unnamed;

import java.io.IOException;

public class SmsContent implements ExtendedCallback
{

  private String title;
  private String body;
  private String sender;
  /**
   * The initializer is always overwritten, because every constructor ends in the four-argument
   * one.
   */
  private byte flags = 0;

  public SmsContent()
  {
    this("","", "", (byte) 96);
  }


  public SmsContent(String title, String body, String sender)
  {
    this(title,body,sender, (byte) 96);
  }

  public SmsContent(String title, String body, String sender, byte flags)
  {
    this.title = title;
    this.body = body;
    this.sender = sender;
    this.flags = flags;
  }

  public String getBody()
  {
    return body;
  }

  public void setBody(String body)
  {
    this.body = body;
  }

  public String getTitle()
  {
    return title;
  }

  public void setTitle(String title)
  {
    this.title = title;
  }

  public byte getFlags()
  {
    return this.flags;
  }

  public void setFlags(byte flags)
  {
    this.flags = flags;
  }

  public String getSender()
  {
    return sender;
  }

  public void setSender(String sender)
  {
    this.sender = sender;
  }

  public void readFrom(ActionVisitor visitor) throws IOException
  {
    visitor.readSmsContent(this);
    StreamCodec2 codec = visitor.getCodec();
    // Pairs with the writeZeroInt that writeTo emits after the visitor's content.
    codec.skipIntList();
  }

  public void writeTo(ActionVisitor visitor) throws IOException
  {
    visitor.writeSmsContent(this);
    StreamCodec2 codec = visitor.getCodec();
    codec.writeZeroInt();
  }

  public int hashCode()
  {
    int prime = 31;
    int result = 1;
    // The sender is left out of the hash; this stays consistent with equals because equal objects
    // share title, body and flags.
    result = prime * result + ((this.title == null) ? 0 : this.title.hashCode());
    result = prime * result + ((this.body == null) ? 0 : this.body.hashCode());
    // The byte is sign-extended, so flags (byte) 0x80 adds -128 rather than 128.
    result = prime * result + this.flags;
    // Example: null title, null body and flags 0 give 1, then 31, then 961, then 29791.
    return result;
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
    SmsContent other = (SmsContent)obj;
    // Each string field is compared null-safe: two nulls are equal, and one null is not.
    if (this.title == null)
    {
      if (other.title != null)
      {
        return false;
      }
    }
    else if (!this.title.equals(other.title))
    {
      return false;
    }
    if (this.body == null)
    {
      if (other.body != null)
      {
        return false;
      }
    }
    else if (!this.body.equals(other.body))
    {
      return false;
    }
    if (this.sender == null)
    {
      if (other.sender != null)
      {
        return false;
      }
    }
    else if (!this.sender.equals(other.sender))
    {
      return false;
    }
    if (this.flags != other.flags)
    {
      return false;
    }
    return true;
  }
}
