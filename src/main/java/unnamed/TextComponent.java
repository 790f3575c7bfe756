/*
 * Holds a text string and turns it into lines drawn with an LCDUI Graphics. layout either keeps
 * the text as one line, marking it for horizontal scrolling when it is wider than maxWidth, or
 * splits it with TextWrap. It sets width, height and lines, which paint then reads, so layout has
 * to run after the text changes and before paint. loadStyle fills color, font, vertical offset and
 * the one-line flag from an AttributeSet. getFont falls back to the attributes' font or the
 * platform default.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextComponent extends Component {
    protected String text;
    protected String[] lines;
    protected int color;
    protected Font font;
    /**
     * When true, layout keeps the text on one line instead of wrapping it; loadStyle sets it to
     * the inverse of boolean entry 150.
     */
    protected boolean wrapEnabled;
    /**
     * Set by layout when the one line is wider than maxWidth; paint then clips to wrapWidth and
     * draws from x plus scrollOffsetX.
     */
    protected boolean scrolling;
    protected int scrollOffsetX;
    /**
     * Full pixel width of the scrolling line, recorded by layout.
     */
    protected int fullTextWidth;
    protected boolean scrollReset;
    protected int wrapWidth;
    /**
     * Added to y before the first line is drawn; taken from integer entry 84 of a style.
     */
    protected int offsetY;

    /** Creates a new instance of TextComponent */
    public TextComponent(String id, String text) {
	this(id, text, 0);
    }

    public TextComponent(String id, String text, AttributeSet attributeSet) {
	this(id, text, 0, attributeSet);
    }


    public TextComponent(String id, String text, int layoutHint) {
	this(id, text, layoutHint, null);
    }

    public TextComponent(String id, String text, int layoutHint, AttributeSet attributeSet) {
	super(id, 0, layoutHint, attributeSet); 
	this.text = text; 
    }

    protected void resetScroll(AttributeSet newAttrs) {
	super.resetScroll(newAttrs); 
	// Only a scrolling line has an offset to rewind.
	if (scrolling)
	    scrollOffsetX = 0;
    }
    

    public String getText() {
	return text; 
    }

    public void setText(String text) {
	setTextWithStyle(text, null); 
    }

    public void setTextWithStyle(String text, AttributeSet style) {
	if (style != null)
	    applyStyle(style); 

	// Compared by reference: an equal but distinct string still invalidates the layout, while the
	// same instance does not.
	if (text != this.text) {
	    this.text = text; 
	    if (text == null)  lines = null; 
	    invalidateLayout(); 
	}
    }

    public Font getFont() {
	// Resolved once and cached, the attribute font first and otherwise the platform default, so
	// later attribute changes do not replace a cached font.
	if (font == null) {
	    if (attributes != null) {
		font = attributes.getFont(); 	    
	    }

	    if (font == null)
		font =Font.getDefaultFont(); 
	}
	return font; 
    }

    public void paint(int x, int y, int minWidth, int maxWidth, Graphics g) {
	if (this.text == null) 
	    return; 


	int clip_x = 0;
	int clip_y = 0;
	int clip_w = 0;
	int clip_h = 0;

	// The caller's clip is saved so it can be restored after drawing the clipped line.
	if (wrapEnabled && scrolling) {
	    clip_x = g.getClipX();
	    clip_y = g.getClipY();
	    clip_w = g.getClipWidth();
	    clip_h = g.getClipHeight();
	    g.clipRect(x, y, wrapWidth, height);
	}

	int theY = y + offsetY;
	g.setFont(font); 
	g.setColor(color); 

	// Each line moves down by the font height plus the spacing.
	int lineSize = getLineHeight() + lineSpacing; 
	int dx = 0; 
	int anchor = Graphics.TOP;
	boolean center_alignment = this.centered; 
	boolean right_alignment = this.rightAligned;

	int theX;
	// The center x lies midway between minWidth and maxWidth, so 10 and 110 give 60.
	if (center_alignment) dx = minWidth + (maxWidth - minWidth) / 2;

	if (right_alignment) {
	    theX = maxWidth; 
	    anchor |= Graphics.RIGHT; 
	} else if (center_alignment) {
	    theX = dx; 
	    anchor |= Graphics.HCENTER; 
	} else {
	    theX = x; 
	    anchor |= Graphics.LEFT;
	}

	// Scrolling overrides any alignment: the line is left-anchored and shifted by the scroll
	// offset.
	if (scrolling) {
	    anchor = Graphics.LEFT | Graphics.TOP;
	    theX = x + scrollOffsetX;
	} 

	// lines comes from layout, so paint expects layout to have run for the current non-null text.
	for (int i = 0; i < lines.length; i++) {
	    g.drawString(lines[i], theX, theY, anchor);
	    theY += lineSize;
	}

	if (wrapEnabled && scrolling)
	    g.setClip(clip_x, clip_y, clip_w, clip_h);
	
    }

    public int textWidth(String aString) {
	return getFont().stringWidth(aString);
    }

    public int getLineHeight() {
	return getFont().getHeight();
    }

    protected void layout(int minWidth, int maxWidth, int maxHeight) {
	String theText = this.text;

	// paint passes the font field straight to Graphics, so layout fills it with the default when
	// no style supplied one.
	if (theText != null && font == null)
	    font = Font.getDefaultFont();

	if (theText == null) {
	    height = 0; 
	    width = 0;
	    lines = null;
	    return;
	} 
    
	if (wrapEnabled) { 
	    wrapWidth = maxWidth; 
	    lines = new String[] { 
		theText
	    }; 
	    int stringWidth = textWidth(theText); 

	    // Width is clamped to maxWidth and the line is marked for scrolling, while the unclamped
	    // width is kept in fullTextWidth.
	    if (stringWidth > maxWidth) {
		scrolling = true;
		fullTextWidth = stringWidth;
		scrollReset = false;
		width = maxWidth; 
        } else {
		scrolling = false;
		width = stringWidth;
	    }

	    height = getLineHeight();
	} else {
	    String[] newLines = wrapText(theText, minWidth, maxWidth); 
	    int lineSize = getLineHeight();

	    // Spacing sits only between lines: 3 lines of height 12 with spacing 2 give 3*14-2 = 40.
	    height = ((lineSize + lineSpacing) * newLines.length) - lineSpacing; 
	      
	    int maxLineWidth = 0; 
	    for (int i = 0; i < newLines.length; i++) {
		int stringWidth = textWidth(newLines[i]); 
		if (stringWidth > maxLineWidth) {
		    maxLineWidth = stringWidth;
		}
	    }

	    width = maxLineWidth; 
	    lines = newLines; 
	}

    }

    String[] wrapText(String text, int minWidth, int maxWidth) {
	return TextWrap.wrapText(text, font, minWidth, maxWidth);
    }

    public void applyStyle(AttributeSet style) {
	super.applyStyle(style);     
    }

    public void loadStyle(AttributeSet style, boolean aspects) {
	super.loadStyle(style, aspects); 
	MappedInteger col;
	Integer n;
	Boolean b;
    
	// With aspects set, color and font are first reset from the style before the entries below
	// override them.
	if (aspects) {
	    color = style.getColor();
	    font = style.getFont(); 
	}

	if ((col = style.getEntry(-17)) != null) {
	    color = col.getValue();
	}

	if ((n = style.getInteger(84)) != null) {
	    offsetY = n.intValue();
	}

	// Without entry 150 the flag is cleared only when aspects is set; otherwise the previous value
	// stays.
	if ((b = style.getBoolean(150)) !=null) {
	    wrapEnabled = !b;
	} else {
	    if (aspects) {
		wrapEnabled = false; 
	    }
	}

    }

    protected String getTypeName() {
	// kind 2 maps to button, 1 to a, and any other value to p.
	if (kind == 2)
	    return "button";
	else if (kind == 1)
	    return "a";
	else
	    return "p";
    }
}
