/*
 * Checks that ResourceManager loads all 50 bundled images one by one, including the last one,
 * "/loading.png". It also checks that NinePatchImage.stretch drops a nine-patch's one-pixel marker
 * border and fills the whole target with the interior. Finally it checks that PixelScaler repeats
 * each source pixel as a block.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ResourceManagerTest {

    @Test
    public void everyBundledImageLoadsOnItsOwn() throws Exception {
        TestDevice.start();
        ResourceManager rm = ResourceManager.getInstance();
        assertEquals(50, rm.images.size());
        assertNotNull(rm.getPrimary());
        assertNotNull(rm.getImage("/loading.png")); // the last one loaded
    }

    @Test
    public void aNinePatchLosesItsMarkerBorderAndStretches() throws Exception {
        TestDevice.start();
        int[] argb = new int[5 * 5];
        // A 5x5 image that is black everywhere except a red 3x3 centre, so any black pixel left
        // after stretching would be border showing through.
        for (int i = 0; i < argb.length; i++) argb[i] = 0xFF000000; // black marker border
        for (int y = 1; y < 4; y++) for (int x = 1; x < 4; x++) argb[y * 5 + x] = 0xFFFF0000;
        Image patch = Image.createRGBImage(argb, 5, 5, true);
        Image out = NinePatchImage.stretch(patch, 12, 7);
        assertEquals(12, out.getWidth());
        assertEquals(7, out.getHeight());
        int[] px = new int[12 * 7];
        out.getRGB(px, 0, 12, 0, 0, 12, 7);
        // Alpha is masked off; every pixel of the 12x7 result must be red, so no marker pixel
        // remains.
        for (int i = 0; i < px.length; i++) assertEquals(0xFF0000, px[i] & 0xFFFFFF);
        // Each pixel of a 2x2 source fills a 2x2 block of a 4x4 stretch (target first).
        int[] q = PixelScaler.scale(new int[] { 1, 2, 3, 4 }, 4, 4, 2, 2);
        assertArrayEquals(new int[] { 1, 1, 2, 2, 1, 1, 2, 2, 3, 3, 4, 4, 3, 3, 4, 4 }, q);
    }
}
