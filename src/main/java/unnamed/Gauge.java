/*
 * Draws a progress or level bar for the MIDP user interface, using a tiled or clipped image, a
 * solid fill, or a pre-rendered striped buffer. In definite mode value is clamped to 0..maxValue.
 * In indefinite mode value picks one of the states 0 to 3, and state 2 animates stripes while the
 * gauge is registered with DispatchThread, which happens only while shown. layout sets the size,
 * fixes maxValue for indefinite gauges and creates the indefinite back buffer; render and paint
 * use these results, so layout must run first.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Gauge extends Component {
    private static int nextGaugeId = 1;
    /**
     * In definite mode this is a level from 0 to maxValue; in indefinite mode it is a state code
     * from 0 to 3, where 2 is the animated state.
     */
    private int value;
    private String valueText;
    /**
     * This is the upper bound for definite gauges; layout overwrites it for indefinite ones, and
     * setStyle takes the label font and color only while it is not -1.
     */
    private int maxValue;
    private boolean interactive;
    private int filledColor;
    private int fillStyle;
    /**
     * Stripes are stripeWidth wide and repeat every stripeOffset + stripeWidth pixels; in
     * indefinite state 3, stripeOffset is instead the width of each filled block.
     */
    private int stripeOffset;
    private int stripeWidth;
    private int stripeColor;
    private Image fillImage;
    /**
     * Vertical position of the image inside the component; layout sets it only when
     * preferredHeight is positive.
     */
    private int imageY;
    /**
     * For definite fill styles this holds only the filled part of the bar; for indefinite gauges
     * it covers the whole bar.
     */
    private Image backBuffer;
    private boolean indefinite;
    /**
     * In state 2 this is the stripe shift in pixels, in state 3 the step count measured against
     * maxValue, and with an image the x offset at which the image is drawn.
     */
    private int animOffset;
    private boolean labelVisible;
    private int labelColor;
    private Font labelFont;
    /**
     * Width of the text of maxValue plus labelGap, or 0 while the label is hidden.
     */
    private int labelWidth;
    /**
     * 0 draws the label to the left of the bar and moves the bar right, 1 aligns it to
     * rightBorder, 2 centers it between the borders.
     */
    private int labelAlign;

    protected String getTypeName() {
        return "gauge";
    }

    public void setStyle(AttributeSet style) {
        super.setStyle(style);
        // Label font and color come from the style only while maxValue is not -1; the style
        // color is the label color.
        if (this.maxValue != -1) {
            if (style.getFont() != null) {
                this.labelFont = style.getFont();
            }
            this.labelColor = style.getColor();
        }
    }

    public void setStyle(AttributeSet style, boolean visual) {
        super.setStyle(style, visual);
    }

    protected boolean handleArrowKey(int key, int action) {
        if (!this.interactive) {
            return false;
        }
        // RIGHT steps up and LEFT steps down; at either limit the key is consumed without a
        // change.
        if (action == Canvas.RIGHT) {
            // In indefinite mode the upper limit is 3, the highest state code, so arrow keys step
            // through the states; otherwise it is maxValue.
            if (this.value >= (this.indefinite ? 3 : this.maxValue)) {
                return true;
            }
            setValue(this.value + 1);
            requestRepaint();
            return true;
        } else if (action != Canvas.LEFT) {
            // Keys other than LEFT and RIGHT return false, leaving them unconsumed.
            return false;
        } else {
            if (this.value <= 0) {
                return true;
            }
            setValue(this.value - 1);
            requestRepaint();
            return true;
        }
    }

    protected boolean handlePointerPress(int x, int y) {
        if (this.indefinite || !this.interactive || !contains(x, y)) {
            return false;
        }
        int nextValue = this.value;
        // Each tap steps the value up and wraps from maxValue back to 0; with maxValue 4, taps
        // give 1, 2, 3, 4, 0.
        if (nextValue >= this.maxValue) {
            setValue(0);
        } else {
            setValue(nextValue + 1);
        }
        return true;
    }

    public boolean updateAnimation() {
        boolean updated = super.updateAnimation();
        // While an animator is active, its result is returned and the stripes do not move.
        if (animator != null) {
            return updated;
        }
        // Only state 2 of a ready indefinite gauge animates; each call moves animOffset by one.
        if (this.indefinite && this.value == 2 && this.ready) {
            this.animOffset++;
            if (this.fillImage == null) {
                // Without an image, animOffset goes back to 0 once it passes one stripe period;
                // with stripeOffset 6 and stripeWidth 4 it runs from 0 to 10.
                if (this.animOffset > this.stripeOffset + this.stripeWidth) {
                    this.animOffset = 0;
                }
                renderIndefiniteBuffer();
            } else if (this.animOffset > this.maxValue) {
                this.animOffset = -this.fillImage.getWidth();
            }
            return true;
        }
        return updated;
    }

    protected void onHide() {
        super.onHide();
        // For state 2, listener registration follows visibility; setValue reads shown to decide
        // whether to register when the gauge enters state 2.
        if (this.indefinite && this.value == 2) {
            DispatchThread.removeListener(this);
        }
        this.shown = false;
    }

    protected void onShow() {
        super.onShow();
        if (this.indefinite && this.value == 2) {
            DispatchThread.addListener(this);
        }
        this.shown = true;
    }

    public void setValue(int nextValue) {
        // In indefinite mode nextValue must be a state from 0 to 3; any other value throws
        // IllegalArgumentException and leaves value unchanged.
        if (this.indefinite) {
            // Leaving state 2 unregisters the gauge. Entering it registers only when the gauge is
            // shown and was not already in state 2, so repeating setValue(2) does not register
            // twice.
            if (this.value == 2 && nextValue != 2) {
                DispatchThread.removeListener(this);
            }
            if (nextValue == 0) {
                this.animOffset = 0;
            } else if (nextValue == 2) {
                if (this.shown && this.value != 2) {
                    DispatchThread.addListener(this);
                }
            } else if (nextValue == 1) {
                this.animOffset = 0;
            } else if (nextValue == 3) {
                // Each setValue(3) moves the bar one step and wraps after maxValue; with maxValue
                // 20 the offset cycles from 0 to 20.
                this.animOffset++;
                if (this.animOffset > this.maxValue) {
                    this.animOffset = 0;
                }
            } else {
                throw new IllegalArgumentException();
            }
        } else if (nextValue < 0) {
            nextValue = 0;
        } else if (nextValue > this.maxValue) {
            nextValue = this.maxValue;
        }
        this.value = nextValue;
        this.valueText = Integer.toString(nextValue);
        // Buffers are rebuilt only once ready is set and no animator is running.
        if (this.animator == null && this.ready) {
            if (this.indefinite) {
                renderIndefiniteBuffer();
            } else if (this.fillImage == null && this.fillStyle != 0) {
                renderFillBuffer();
            }
        }
        if (this.shown) {
            requestRepaint();
        }
    }

    protected void layout(int firstLineWidth, int parentContentWidth, int parentContentHeight) {
        int labelHeight = 0;
        this.labelWidth = 0;
        // Indefinite gauges never show a label, so labelWidth stays 0 for them.
        if (this.indefinite) {
            this.labelVisible = false;
        }
        if (this.labelVisible) {
            if (this.labelFont == null) {
                this.labelFont = Font.getDefaultFont();
            }
            labelHeight = this.labelFont.getHeight();
            // Room is reserved for the digits of maxValue, the longest value text in definite
            // mode, plus labelGap.
            this.labelWidth = this.labelFont.stringWidth(Integer.toString(this.maxValue)) + this.labelGap;
        }
        if (this.preferredHeight > 0) {
            this.height = this.preferredHeight;
            if (this.fillImage != null) {
                int imageHeight = this.fillImage.getHeight();
                if ((this.layout & 48) == 32) {
                    // With flag 32 alone the image sits at the bottom, e.g. prefHeight 20 and
                    // image height 12 give imageY 8.
                    this.imageY = this.preferredHeight - imageHeight;
                } else if ((this.layout & 48) == 48) {
                    // Having both bits 16 and 32 centers the image; with 20 and 12, imageY is 4.
                    // With neither bit set, or with bit 16 alone, imageY keeps its earlier value.
                    this.imageY = (this.preferredHeight - imageHeight) / 2;
                }
            }
        } else if (this.fillImage != null) {
            this.height = this.fillImage.getHeight();
        } else {
            // Without a preferred height or an image the bar is 10 pixels high, and it grows to
            // the label font height if that is taller.
            this.height = 10;
        }
        if (this.height < labelHeight) {
            this.height = labelHeight;
        }
        // The first matching rule sets the width: image width plus label for a definite image
        // gauge without a preferred width; else preferred width plus label; else the full parent
        // width when expanding; else a third of the parent, at least 10, when layout bit 1024 is
        // set; else the first line width.
        if (this.fillImage != null && !this.indefinite && this.preferredWidth == 0) {
            this.width = this.fillImage.getWidth() + this.labelWidth;
        } else if (this.preferredWidth > 0) {
            this.width = this.preferredWidth + this.labelWidth;
        } else if (this.expandWidth) {
            this.width = parentContentWidth;
        } else if ((this.layout & 1024) == 1024) {
            this.width = Math.max(parentContentWidth / 3, 10);
        } else {
            this.width = firstLineWidth;
        }
        // maxValue is 20 steps without an image; with an image it is the pixel width for states 0
        // and 2, and otherwise the number of whole image widths that fit, so width 100 with a
        // 16-pixel image gives 6.
        if (this.indefinite) {
            if (this.fillImage == null) {
                this.maxValue = 20;
            } else if (this.value == 0 || this.value == 2) {
                this.maxValue = this.width;
            } else {
                this.maxValue = this.width / this.fillImage.getWidth();
            }
            int bufferWidth = this.width - this.labelWidth;
            int bufferHeight = this.height;
            // A zero or negative width or height throws IllegalArgumentException before any image
            // is created.
            if (bufferWidth <= 0 || bufferHeight <= 0) {
                throw new IllegalArgumentException();
            }
            this.backBuffer = Image.createImage(bufferWidth, bufferHeight);
            renderIndefiniteBuffer();
        } else if (this.fillImage == null && this.fillStyle != 0) {
            renderFillBuffer();
        }
    }

    private void renderFillBuffer() {
        // The fill goes through a whole percent first; value 1, maxValue 3 and a 200-pixel bar
        // give 33% and 66 pixels. At least 1 pixel is kept because Image.createImage rejects a
        // width of 0.
        int fillWidth = (((this.value * 100) / this.maxValue) * (this.width - this.labelWidth)) / 100;
        if (fillWidth == 0) {
            fillWidth = 1;
        }
        this.backBuffer = Image.createImage(fillWidth, this.height);
        Graphics g = this.backBuffer.getGraphics();
        if (this.fillImage != null) {
            int imageWidth = this.fillImage.getWidth();
            int x = 0;
            while (x < fillWidth) {
                g.drawImage(this.fillImage, x, 0, Graphics.TOP | Graphics.LEFT);
                x += imageWidth;
            }
        } else if (this.fillStyle == 1) {
            g.setColor(this.filledColor);
            g.fillRect(0, 0, fillWidth, this.height);
            g.setColor(this.stripeColor);
            int x = this.stripeOffset;
            while (x < fillWidth) {
                g.fillRect(x, 0, this.stripeWidth, this.height);
                x += this.stripeOffset + this.stripeWidth;
            }
        } else {
            g.setColor(this.filledColor);
            g.fillRect(0, 0, fillWidth, this.height);
        }
    }

    private void renderIndefiniteBuffer() {
        Graphics g = this.backBuffer.getGraphics();
        // Needs the back buffer built by layout; states 0 and 1 are a plain bar in stripeColor.
        if (this.value == 0 || this.value == 1) {
            g.setColor(this.stripeColor);
            g.fillRect(0, 0, this.width, this.height);
        } else if (this.value == 2) {
            g.setColor(this.filledColor);
            g.fillRect(0, 0, this.width, this.height);
            g.setColor(this.stripeColor);
            // Drawing starts one period to the left of animOffset so a partial stripe enters at
            // the left edge; animOffset 3 with a period of 10 starts at -7.
            int x = this.stripeOffset + this.stripeWidth;
            x = this.animOffset - x;
            while (x < this.width) {
                g.fillRect(x, 0, this.stripeWidth, this.height);
                x += this.stripeOffset + this.stripeWidth;
            }
        } else {
            // State 3 fills stripeOffset-wide blocks up to animOffset/maxValue of the width, again
            // through a whole percent; 5 of 20 on a width of 100 gives 25 pixels.
            int barWidth = (((this.animOffset * 100) / this.maxValue) * this.width) / 100;
            g.setColor(this.stripeColor);
            g.fillRect(0, 0, this.width, this.height);
            g.setColor(this.filledColor);
            int x = 0;
            while (x < barWidth) {
                g.fillRect(x, 0, this.stripeOffset, this.height);
                x += this.stripeOffset + this.stripeWidth;
            }
        }
    }

    public void paint(int x, int y, int leftBorder, int rightBorder, Graphics g) {
        // A left-aligned label is drawn at x and moves the bar right by labelWidth.
        if (this.labelVisible && this.labelAlign == 0) {
            g.setFont(this.labelFont);
            g.setColor(this.labelColor);
            g.drawString(this.valueText, x, y, Graphics.TOP | Graphics.LEFT);
            x += this.labelWidth;
        }
        int filledWidth;
        if (this.indefinite) {
            if (this.fillImage != null) {
                // Indefinite gauges with an image draw the image itself, shifted by animOffset,
                // instead of the buffer.
                g.drawImage(this.fillImage, x + this.animOffset, y + this.imageY, Graphics.TOP | Graphics.LEFT);
            } else if (this.backBuffer != null) {
                g.drawImage(this.backBuffer, x, y + this.imageY, Graphics.TOP | Graphics.LEFT);
            }
        } else if (this.fillImage != null) {
            if (this.value != 0) {
                // Part of the image is shown through a clip; an 80-pixel image with value 3 of 4
                // shows 60 pixels. The earlier clip is restored afterwards so later drawing is not
                // cut off.
                filledWidth = (this.fillImage.getWidth() * this.value) / this.maxValue;
                int cx = g.getClipX();
                int cy = g.getClipY();
                int cw = g.getClipWidth();
                int ch = g.getClipHeight();
                g.clipRect(x, cy, filledWidth, ch);
                g.drawImage(this.fillImage, x, y + this.imageY, Graphics.TOP | Graphics.LEFT);
                g.setClip(cx, cy, cw, ch);
            }
        } else if (this.fillStyle == 0) {
            // Style 0 fills directly: the bar width, minus the label unless the label is centered,
            // is scaled by value/maxValue and drawn one pixel wider and taller.
            filledWidth = this.width;
            if (this.labelVisible && this.labelAlign != 2) {
                filledWidth -= this.labelWidth;
            }
            filledWidth = (filledWidth * this.value) / this.maxValue;
            g.setColor(this.filledColor);
            g.fillRect(x, y, filledWidth + 1, this.height + 1);
        } else {
            // Other styles draw the prebuilt buffer, which is already only as wide as the filled
            // part.
            g.drawImage(this.backBuffer, x, y, Graphics.TOP | Graphics.LEFT);
        }
        if (this.labelVisible) {
            if (this.labelAlign == 1) {
                g.setFont(this.labelFont);
                g.setColor(this.labelColor);
                g.drawString(this.valueText, rightBorder, y, Graphics.TOP | Graphics.RIGHT);
            } else if (this.labelAlign == 2) {
                g.setFont(this.labelFont);
                g.setColor(this.labelColor);
                g.drawString(this.valueText, leftBorder + ((rightBorder - leftBorder) >> 1), y, Graphics.TOP | Graphics.HCENTER);
            }
        }
    }
}
