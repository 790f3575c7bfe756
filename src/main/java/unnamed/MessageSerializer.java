/*
 * Converts an Element to and from bytes through a StreamCodec over in-memory streams. Any
 * exception is logged at level 6 and reported as a null result from serialize or false from
 * deserialize, and after a failed read the element may hold only part of the data.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public class MessageSerializer
{
    public static byte[] serialize(Element element)
    {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        StreamCodec codec = new StreamCodec(null, new DataOutputStream(stream));

        try
        {
            element.writeTo(codec);
        }
        catch (Exception e)
        {
            Log.log(6, "exception happened ", e);
            return null;
        }

        return stream.toByteArray();
    }

    public static boolean deserialize(byte[] data, Element element)
    {
        StreamCodec codec = new StreamCodec(new DataInputStream(new ByteArrayInputStream(data)), null);

        try
        {
            element.readFrom(codec);
            return true;
        }
        catch (Exception e)
        {
            Log.log(6, "exception happened ", e);
            return false;
        }
    }
}
