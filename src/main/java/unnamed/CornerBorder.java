package unnamed;

import javax.microedition.lcdui.Graphics;

/**
* Border that draws two adjacent edges or a frame on all four edges.
*/
public class CornerBorder extends BorderBase {
    /**
     * Which edges to draw.
     * 0 right and bottom
     * 1 right and top
     * 2 left and bottom
     * 3 left and top
     * 4 all four edges
     */
    private int corner;
    
    /**
     * Thickness of the border.
     */
    private int thickness;
    
    /**
     * The pixels of the border that are to be drawn.
     */
    private int[] pixels;
    
    /**
     * Creates a new border.
     * @param startColor The colour of the innermost ring.
     * @param endColor The colour of the outermost ring.
     * @param pixelWidth The thickness of the border.
     * @param drawFlags Not used.
     * @param corner Which edges to draw (0 to 4).
     */
    public CornerBorder(int startColor, int endColor, int pixelWidth, 
            int drawFlags, int corner) {
        // All four insets start at the thickness. The switch zeroes the two insets on the sides
        // that are not drawn; for case 4 and any value outside 0 to 4, all four insets stay.
        super(pixelWidth, pixelWidth, pixelWidth, pixelWidth);
        this.corner = corner;
        this.pixels = Painter.createPixels(startColor, 
            endColor, pixelWidth);
        this.thickness = pixelWidth;
        // Values outside 0 to 4 keep all four insets, and paint draws nothing for them.
        switch (corner) {
            case 0:
                this.left = 0;
                this.top = 0;
                break;
            case 1:
                this.left = 0;
                this.bottom = 0;
                break;
            case 2:
                this.right = 0;
                this.top = 0;
                break;
            case 3:
                this.right = 0;
                this.bottom = 0;
                break;
        }
        
    }
    
    /**
     * Paints the border onto the graphics surface
     * at the given position.
     * @param canvasX The X position of the component to paint the border on.
     * @param canvasY The Y position of the component to paint the border on.
     * @param canvasWidth The width of the component to paint the border on.
     * @param canvasHeight The height of the component to paint the border on.
     * @param canvasG The graphics object to draw to.
     */
    public void paint(int canvasX, int canvasY, 
        int canvasWidth, int canvasHeight, Graphics canvasG) {
        // x and y sit one pixel before the content's left and top edges; w and h are its right and
        // bottom edges. For example, canvasX 10, width 50, left 2 and right 2 give x = 11 and w =
        // 58.
        int x = canvasX - 1 + left;
        int y = canvasY - 1 + top;
        int w = canvasX + canvasWidth - right;
        int h = canvasY + canvasHeight - bottom;
        // Each pass draws one ring in pixels[c], so pixels needs at least thickness entries. Rings
        // step outward: +c toward the right and bottom, -c toward the left and top.
        for (int c = 0; c < thickness; c++) {
            int pixel = pixels[c];
            switch (corner) {
                case 0:
                    Painter.drawLine(pixel, 
                            w + c, y + c, 
                            w + c, h + c, canvasG);
                    Painter.drawLine(pixel, 
                            x + c, h + c, 
                            w + c, h + c, canvasG);
                    break;
                case 1:
                    Painter.drawLine(pixel, 
                            w + c, y - c, 
                            w + c, h - c, canvasG);
                    Painter.drawLine(pixel, 
                            x + c, y- c, 
                            w + c, y - c, canvasG);
                    break;
                case 2:
                    Painter.drawLine(pixel, 
                                x - c, y + c, x - c, h + c, canvasG);
                    Painter.drawLine(pixel,                    
                            x - c, h + c, w - c, h + c, canvasG);
                    break;
                case 3:
                    Painter.drawLine(pixel, 
                            x - c, y - c, 
                            x - c, h - c, canvasG);
                    Painter.drawLine(pixel, 
                            x - c, y - c, w - c, y - c, canvasG);
                    break;
                case 4:
                    Painter.drawLine(pixel, 
                            x - c, y + 1 + c, x - c, h - c, canvasG);
                    Painter.drawLine(pixel, 
                            w + 1 + c, y + 1 + c, w + c, h - c, canvasG);
                    Painter.drawLine(pixel, 
                            x + 1 + c, h + c, w - c, h + c, canvasG);
                    Painter.drawLine(pixel, 
                            x + 1 + c, y - c, w - c, y - c, canvasG);
                    break;
            }
        }
    }
    
    /**
     * Creates a new CornerBorder instance without
     * parameters.
     */
    public CornerBorder() {
    }
}
