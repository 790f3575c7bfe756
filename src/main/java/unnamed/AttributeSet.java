/*
 * Stores a widget's style as parallel arrays of short keys and object values, plus a tag, a layout
 * value, a background widget and a border. Each typed getter scans the keys in order and returns
 * the value of the first match. It returns null when the key is absent or when no key array
 * exists. The colour, font, padding and margin getters are built on those lookups. Padding falls
 * back to key 32711 and then to 0, while margins and border sizes fall back to key -6 and then to
 * 1. getFont keeps the first font it builds, so later edits to the passed-in arrays do not change
 * it.
 */
package unnamed;

import javax.microedition.lcdui.Font;

public class AttributeSet {
  public static final Boolean TRUE_VALUE = Boolean.TRUE;
  public static final Boolean FALSE_VALUE = Boolean.FALSE;

  public transient String tag;
  public Widget background;
  public BorderBase border;

  /**
   * Set only once getFont has found at least one font attribute. With none present it stays null,
   * and every getFont call rescans the attributes and returns null.
   */
  private Font cachedFont;
  public int layout;
  /**
   * keys[i] names values[i], so values must be at least as long as keys, or a match past its end
   * throws ArrayIndexOutOfBoundsException.
   */
  private short[] keys;
  private Object[] values;

  public AttributeSet() {
    // Uses layout value 20 and no attributes, so every keyed lookup on this instance returns null.
    this(null, 20, null, null, null, null);
  }

  public AttributeSet(String tag, int layout, Widget background, BorderBase border, short[] keys, Object[] values) {
    this.tag = tag;
    this.layout = layout;
    this.background = background;
    this.border = border;
    this.keys = keys;
    this.values = values;
  }

  /**
   * A key stored with a null value returns null just like a missing key, and for a duplicate key
   * only the first entry counts.
   */
  public String getString(int key) {
    if (this.keys == null) {
      return null;
    }
    for (int i = 0; i < this.keys.length; i++) {
      if (this.keys[i] == key) {
        Object value = this.values[i];
        if (value != null) {
          return value.toString();
        }

        return null;
      }
    }

    return null;
  }

  public Object getObject(int key) {
    if (this.keys == null) {
      return null;
    }
    for (int i = 0; i < this.keys.length; i++) {
      if (this.keys[i] == key) {
        return this.values[i];
      }
    }

    return null;
  }

  /**
   * MappedInteger values are unwrapped via getBoxedValue; any other non-Integer value makes the
   * cast throw ClassCastException.
   */
  public Integer getInteger(int key) {
    if (this.keys == null) {
      return null;
    }
    for (int i = 0; i < this.keys.length; i++) {
      if (this.keys[i] == key) {
        Object obj = this.values[i];
        if ((obj instanceof MappedInteger)) {
          return ((MappedInteger)obj).getBoxedValue();
        }

        return (Integer)obj;
      }
    }
    return null;
  }

  /**
   * Throws ClassCastException when the key holds anything other than a MappedInteger.
   */
  public MappedInteger getEntry(int key) {
    if (this.keys == null) {
      return null;
    }
    for (int i = 0; i < this.keys.length; i++) {
      if (this.keys[i] == key) {
        return (MappedInteger)this.values[i];
      }
    }
    return null;
  }

  public Boolean getBoolean(int key) {
    if (this.keys == null) {
      return null;
    }
    for (int i = 0; i < this.keys.length; i++) {
      if (this.keys[i] == key) {
        return (Boolean)this.values[i];
      }
    }
    return null;
  }

  /**
   * Does nothing when no background widget is set.
   */
  public void showBackground() {
    if (this.background != null)
      this.background.onShow();
  }

  public int getColor()
  {
    // A missing -17 entry gives color 0.
    MappedInteger m = getEntry(-17);
    if (m != null) {
      return m.getValue();
    }
    return 0;
  }

  // Builds the font from the style (-14), size (-15) and face (-16) attributes.
  public Font getFont()
  {
    if (this.cachedFont == null) {
      int style = 0;
      int size = 0;
      int face = 0;
      boolean set = false;

      Integer integerValue = getInteger(-14);
      if (integerValue != null) {
        style = integerValue.intValue();
        set = true;
      }

      // A Dimension under -15 takes precedence over an integer size, and k stays null otherwise. A
      // Dimension alone does not set the flag, so with no other font key no font is built.
      Dimension k = null;
      Object value = getObject(-15);
      if ((value instanceof Dimension)) {
        k = (Dimension)value;
      } else {
        integerValue = getInteger(-15);
        if (integerValue != null) {
          size = integerValue.intValue();
          set = true;
        }
      }

      integerValue = getInteger(-16);
      if (integerValue != null) {
        face = integerValue.intValue();
        set = true;
      }

      // Without any of the three attributes nothing is built, cachedFont stays null and null is
      // returned.
      if (set) {
        if (k != null)
        {
          // Percentages map to three sizes: resolve(100) below 100 gives 8, exactly 100 gives 0
          // and above 100 gives 16. For example, a value resolving to 120 picks 16.
          if (k.isPercentage()) {
            if (k.resolve(100) < 100)
              size = 8;
            else if (k.resolve(100) == 100)
              size = 0;
            else {
              size = 16;
            }

          }
          else
          {
            // Pick the font size whose height is closest to the requested one.
            int height = k.resolve(100);
            // Both candidates are measured against size 0's distance, and 16 is tried only if 8
            // did not win. Example: heights 12, 10 and 16 for sizes 0, 8 and 16 with a request of
            // 15 give delta 3. Size 8 scores 5, which is not less, and size 16 scores 1, so size
            // 16 is picked.
            int delta = Math.abs(Font.getFont(face, style, 0).getHeight() - height);
            if (Math.abs(Font.getFont(face, style, 8).getHeight() - height) < delta)
              size = 8;
            else if (Math.abs(Font.getFont(face, style, 16).getHeight() - height) < delta) {
              size = 16;
            }
          }

          this.cachedFont = Font.getFont(face, style, size); } else {
          this.cachedFont = Font.getFont(face, style, size);
        }
      }
    }return this.cachedFont;
  }

  // Falls back to the shared attribute 32711 when no specific value is given.
  private int resolveMetric(Dimension k, int baseScale)
  {
    // Order of precedence is the specific Dimension, then shared key 32711, then 0. A
    // non-Dimension value under these keys makes the casts throw ClassCastException.
    if (k == null) {
      k = (Dimension)getObject(32711);
    }

    if (k != null) {
      return k.resolve(baseScale);
    }

    return 0;
  }

  public int getPaddingTop(int baseScale)
  {
    return resolveMetric((Dimension)getObject(-2), baseScale);
  }

  public int getPaddingBottom(int baseScale) {
    return resolveMetric((Dimension)getObject(-3), baseScale);
  }

  public int getPaddingLeft(int baseScale) {
    return resolveMetric((Dimension)getObject(-4), baseScale);
  }

  public int getPaddingRight(int baseScale) {
    return resolveMetric((Dimension)getObject(-5), baseScale);
  }

  // Falls back to the shared attribute -6 when no specific value is given.
  private int resolveDefault(Dimension k, int baseScale)
  {
    // Mirrors resolveMetric but uses shared key -6 and defaults to 1 instead of 0.
    if (k == null) {
      k = (Dimension)getObject(-6);
    }

    if (k != null) {
      return k.resolve(baseScale);
    }

    return 1;
  }

  public int getMarginTop(int baseScale) {
    return resolveDefault((Dimension)getObject(-7), baseScale);
  }

  public int getMarginBottom(int baseScale) {
    return resolveDefault((Dimension)getObject(-8), baseScale);
  }

  public int getMarginLeft(int baseScale) {
    return resolveDefault((Dimension)getObject(-9), baseScale);
  }

  public int getMarginRight(int baseScale) {
    return resolveDefault((Dimension)getObject(-10), baseScale);
  }

  /**
   * Passing null means only the shared -6 value or the default 1 applies, so border width and
   * height always come out equal.
   */
  public int getBorderWidth(int baseScale) {
    return resolveDefault(null, baseScale);
  }

  public int getBorderHeight(int baseScale) {
    return resolveDefault(null, baseScale);
  }
}
