/*
 * Converts between Image objects and bytes. deserialize decodes with Image.createImage, and
 * serialize re-encodes width, height and the four colour channels with PngEncoder. newInstance
 * returns one shared 1x1 image created on first use, and accepts takes every type byte.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;

public class ImageSerializer implements Serializer {
   private Image cachedImage;

   public Object newInstance() {
      if(this.cachedImage == null) {
         this.cachedImage = Image.createImage(1, 1);
      }

      return this.cachedImage;
   }

   /**
    * Null when the bytes are no image.
    */
   public Object deserialize(byte[] bytes) {
      try {
         return Image.createImage(bytes, 0, bytes.length);
      } catch (IllegalArgumentException e) {
         return null;
      }
   }

   public byte[] serialize(Object obj) {
      byte[] data = null;
      Image ref = (Image)obj;

      try {
         data = PngEncoder.encode(ref.getWidth(), ref.getHeight(), PngEncoder.redChannel(ref), PngEncoder.greenChannel(ref), PngEncoder.blueChannel(ref), PngEncoder.alphaChannel(ref));
      } catch (IOException e) {
         Log.log(6, "exception while creating PNG", e);
      }

      // Null when PNG encoding failed; the error is only logged.
      return data;
   }

   public boolean accepts(byte b) {
      return true;
   }
}
