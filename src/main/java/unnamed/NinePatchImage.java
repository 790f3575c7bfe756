package unnamed;

import javax.microedition.lcdui.Image;

/**
 * Stretches a nine-patch PNG: its 1-pixel marker border is dropped and the rest scaled to size.
 */
public final class NinePatchImage {

    private NinePatchImage() {}

    public static Image stretch(Image src, int w, int h) {
        int sw = src.getWidth() - 2, sh = src.getHeight() - 2;
        int[] inner = new int[sw * sh];
        src.getRGB(inner, 0, sw, 1, 1, sw, sh);
        return Image.createRGBImage(PixelScaler.scale(inner, w, h, sw, sh), w, h, true);
    }
}
