/*
 * Holds an array of TypedField entries addressed by a short key and serializes them through
 * StreamCodec2. Lookups go through the optional PropertyRegistry when it is set, and through a
 * linear scan of the array otherwise. addField either merges a value into the field already under
 * that key or appends to a copy of the array. Equality is independent of order because each field
 * is looked up by key in the other list.
 */
package unnamed;

import java.io.IOException;

public class FieldList
  implements Persistable
{

  /**
   * When non-null, getField reads from this registry and every setFields call rebuilds it from the
   * new array.
   */
  private PropertyRegistry index;

  private TypedField[] fields;

  public FieldList()
  {
  }

  public FieldList( TypedField[] fields )
  {
    this.setFields( fields );
  }
  private void rebuildIndex()
  {
    this.index.clear();
    this.index.addProperties( this.fields );
  }

  /**
   * Returns the field with the given key, or null.
   */

  public TypedField getField( short key )
  {
    if (  this.index != null )
    {
      return this.index.getProperty( key );
    }
    // Without an index, this falls back to the scan in findField.
    return findField( key );
  }

  /**
   * Returns the field with the given key, or null.
   */

  private TypedField findField( short key )
  {
    // Returns the first field with a matching key, so among duplicate keys the earliest one wins.
    for ( int i = 0; i < this.fields.length; i++ )
    {
      TypedField field = this.fields[ i ];
      if ( field.getKey() == key )
      {
        return field;
      }
    }
    return null;
  }

  public void setFields( TypedField[] fields )
  {
    // Keeps the caller's array reference, and later addField calls replace it with a new array.
    this.fields = fields;
    if (  this.index != null )
    {
      rebuildIndex();
    }
  }

  public void addField( TypedField field )
  {
    if (  this.fields == null )
    {
      this.setFields( new TypedField[] {field} );
    }
    else
    {
      // An existing field with the same key takes the new value via assign and the array keeps its
      // length; otherwise a new array one longer is built, so two fields plus a new key give
      // three, with the new field at index 2.
      TypedField currentField = this.getField( field.getKey() );
      if ( currentField != null )
      {
        currentField.assign( field );
      }
      else
      {
        TypedField[] fieldsNew =
          new TypedField[ this.fields.length + 1 ];
        System.arraycopy(
          this.fields, 0, fieldsNew, 0, this.fields.length );
        fieldsNew[ this.fields.length ] = field;
        setFields( fieldsNew );
      }
    }
  }

  public String toString()
  {
    StringBuffer sb = new StringBuffer();

    // Lists the fields in array order (probing keys 0, 1, 2, ... never ended on duplicate keys).
    for ( int j = 0; j < this.fields.length; j++ )
    {
      TypedField field = this.fields[ j ];
      String typeName = field.getTypeName();
      sb.append( "  " + field + " value=" + typeName + ";" );
    }
    return "FieldList:" + sb + " ";
  }

  public TypedField[] getFields()
  {
    return this.fields;
  }

  /**
   * Reads this packet from the given input.
   */

  public void readFrom( StreamCodec2 codec )
    throws IOException
  {
    codec.readFieldList( this );
    // Mirrors writeTo, which ends with writeZeroShort where this ends with skipShortList.
    codec.skipShortList();
  }

  /**
   * Writes this packet to the given output.
   */

  public void writeTo( StreamCodec2 codec )
    throws IOException
  {
    codec.writeFieldList( this );
    codec.writeZeroShort();
  }

  public boolean equals( Object o )
  {
    if ( o instanceof FieldList )
    {
      FieldList list = ( FieldList )o;
      // Lists of different lengths differ; otherwise each field must equal the other list's field
      // under the same key, and its value must also match unless MessageChecks.isPartialMatch
      // accepts the field.
      if ( this.fields.length != list.getFields().length )
      {
        return false;
      }
      for (int i = 0; i < this.fields.length; i++)
      {
        TypedField field = this.fields[i];
        TypedField fieldOther = list.getField( field.getKey() );
        if ( !field.equals( fieldOther ) )
        {
          return false;
        }
        if (!MessageChecks.isPartialMatch( field )
          && !field.matches( fieldOther ) )
        {
          return false;
        }
      }
      return true;
    }
    return false;
  }
}
