/*
 * Displays an image or, when no image is set, one line of text taken from the accessibility
 * description. Layout measures whichever is present. If the image is wider than the available
 * width, layout narrows the component to that width and records the extra pixels in overflowWidth.
 * Key presses and drags then move scrollOffset, which stays between -overflowWidth and 0. Paint
 * shifts the image by scrollOffset inside a clip limited to the component's width. setStyle
 * supplies the colour and font used only by the text case.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageLabel extends Component {

    protected String text;
    protected Image image;
    protected int textColor;
    protected Font font;
    /**
     * -1 means no fixed height; any other value replaces the measured height after layout.
     */
    protected int fixedHeight = -1;
    protected int yOffset;
    /**
     * Image pixels beyond the available width after layout. When this is 0, paint does not clip
     * and the key and drag handlers pass everything to the superclass.
     */
    protected int overflowWidth;
    /**
     * Horizontal shift added to the image's x position, never positive. For example, with
     * overflowWidth 30 it ranges from -30 to 0.
     */
    protected int scrollOffset;

    public ImageLabel(String labelId, Image image, int alignment, String accessibilityDescription) {
        this(labelId, image, alignment, accessibilityDescription, 0, null);
    }

    public ImageLabel(String labelId, Image image, int alignment,
            String accessibilityDescription, AttributeSet inlineAttributes) {
        this(labelId, image, alignment, accessibilityDescription, 0, inlineAttributes);
    }

    public ImageLabel(String labelId, Image image, int alignment,
            String accessibilityDescription, int flags, AttributeSet inlineAttributes) {
        super(labelId, alignment, flags, inlineAttributes);
        this.image = image;
        this.text = accessibilityDescription;
    }

    public void setImage(Image image) {
        this.image = image;
        // Reset so a new image starts at its left edge. The invalidated layout recomputes
        // overflowWidth for it.
        scrollOffset = 0;
        invalidateLayout();
        requestRepaint();
    }

    public void paint(int x, int y, int left, int right, Graphics g) {
        if (image != null) {
            int cx = 0;
            int cy = 0;
            int cwidth = 0;
            int cheight = 0;
            // The current clip is saved so it can be restored afterwards. The narrowing clipRect
            // intersects it with the component's width, hiding the part of the image outside the
            // label.
            if (overflowWidth != 0) {
                cx = g.getClipX();
                cy = g.getClipY();
                cwidth = g.getClipWidth();
                cheight = g.getClipHeight();
                g.clipRect(x, cy, this.width, cheight);
            }
            int dx = x + scrollOffset;
            int dy = y + yOffset;

            if (alignmentEnabled) {
                if (centered) {
                    // Centres the image on the midpoint between the shifted left edge and right.
                    // For example, dx 10 and right 110 gives x 60.
                    g.drawImage(image, dx + ((right - dx) / 2), dy, Graphics.TOP | Graphics.HCENTER);
                } else {
                    if (rightAligned) {
                        g.drawImage(image, right, dy, Graphics.RIGHT | Graphics.TOP);
                    } else {
                        g.drawImage(image, dx, dy, Graphics.LEFT | Graphics.TOP);
                    }
                }
            } else {
                g.drawImage(image, dx, dy, Graphics.LEFT | Graphics.TOP);
            }
            if (overflowWidth != 0) {
                g.setClip(cx, cy, cwidth, cheight);
            }
        } else if (text != null) {
            g.setColor(textColor);
            g.setFont(font);
            g.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
        }
    }

    protected void layout(int firstLineWidth, int availableWidth, int availableHeight) {
        // Cleared on every layout so an image that now fits stops clipping and scrolling.
        overflowWidth = 0;
        if (image != null) {
            this.height = image.getHeight();
            this.width = image.getWidth();
            // Example: an image 200 wide with 150 available gives overflowWidth 50 and width 150,
            // and overflowMode is set to 3.
            if (this.width > availableWidth) {
                overflowWidth = this.width - availableWidth;
                this.width = availableWidth;
                this.overflowMode = 3;
            }
        } else if (text != null) {
            // Falls back to the default font when setStyle has not supplied one through a merge.
            if (font == null) {
                font = Font.getDefaultFont();
            }
            this.height = font.getHeight();
            this.width = font.stringWidth(text);
        } else {
            height = 0;
            width = 0;
        }
        // Applies to all three cases above, including the empty 0 by 0 case.
        if (fixedHeight != -1) {
            height = fixedHeight;
        }
    }

    protected String getTypeName() {
        return "img";
    }

    public void setStyle(AttributeSet attributeSet, boolean merge) {
        super.setStyle(attributeSet, merge);
        // Colour and font are taken only on a merge call. Otherwise the previous values stay.
        if (merge) {
            textColor = attributeSet.getColor();
            font = attributeSet.getFont();
        }
    }

    protected boolean handleKey(int key, int action) {
        if (overflowWidth != 0) {
            // A RIGHT action coming from number key 6 is not used for scrolling and goes to the
            // superclass. Each press moves 10 pixels toward -overflowWidth. With overflow 25 the
            // offset goes 0, -10, -20, -25, and the next press is no longer consumed.
            if (action == Canvas.RIGHT && key != Canvas.KEY_NUM6) {
                if (scrollOffset + overflowWidth > 0) {
                    int off = scrollOffset - 10;
                    if (off + overflowWidth < 0) {
                        off = -overflowWidth;
                    }
                    scrollOffset = off;
                    return true;
                }
            } else if (action == Canvas.LEFT && key != Canvas.KEY_NUM4) {
                // Mirrors the RIGHT case, stepping 10 pixels back toward 0 and clamping there. At
                // 0 the key falls through to the superclass.
                if (scrollOffset < 0) {
                    int off = scrollOffset + 10;
                    if (off > 0) {
                        off = 0;
                    }
                    scrollOffset = off;
                    return true;
                }
            }
        }
        return super.handleKey(key, action);
    }

    protected boolean handleDrag(int x, int y) {
        if (overflowWidth != 0 && contains(x, y)) {
            // Shifts by the distance from the component's horizontal midpoint to the drag point,
            // then clamps. For example, width 100 and x 80 moves the offset by -30.
            int off = scrollOffset + ((width >> 1) - x);
            if (off + overflowWidth < 0) {
                off = -overflowWidth;
            } else if (off > 0) {
                off = 0;
            }
            scrollOffset = off;
            return true;
        }
        return super.handleDrag(x, y);
    }
}
