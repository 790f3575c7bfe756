/*
 * A final IconLabel that only forwards its constructors; the three-argument form passes a null id
 * to the four-argument one.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public final class IconItem extends IconLabel {

	public IconItem(String text, Image icon) {
		super(text, icon);
	}

	public IconItem(String text, Image artwork, AttributeSet style) {
		this(null, text, artwork, style);
	}

	public IconItem(String id, String text, Image artwork, AttributeSet style) {
		super(id, text, artwork, style);
	}

}
