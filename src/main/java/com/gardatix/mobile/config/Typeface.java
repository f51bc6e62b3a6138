/*
 * Holds a text value plus family, style and variant strings, with a static pool that obtain drains
 * from the front, returning null when the pool is empty. hashCode depends on the three strings but
 * not on the text.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

public class Typeface
  implements Serializable
{
  private String family;
  private String style;
  private String variant;
  static volatile lib.util.pool.ObjectPool pool = new lib.util.pool.ObjectPool();
  private StringBuffer text;

  Typeface(Typeface other)
  {
    this.text = new StringBuffer();
    if (other == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    // The text is copied by content, while the three strings are shared by reference, which is
    // harmless because String is immutable.
    this.text = new StringBuffer(other.text.toString());
    this.family = other.family;
    this.style = other.style;
    this.variant = other.variant;
  }

  public Typeface()
  {
    this.text = new StringBuffer();
  }

  public static Typeface obtain() {
    Typeface typeface = null;
    if (pool.size() > 0) {
      typeface = (Typeface)pool.elementAt(0);
      pool.removeElementAt(0);
    }
    return typeface;
  }

  /**
   * Clears nothing, so the pooled instances that obtainTypeface passes through here keep all their
   * earlier fields.
   */
  public final void reset() {
  }

  public final void setText(String str) {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(str);
  }

  public final void setFamily(String str) {
    this.family = str;
  }

  public final void setStyle(String str) {
    this.style = str;
  }

  public final void setVariant(String str) {
    this.variant = str;
  }

  @Override
  public int hashCode() {
    int i = 23;
    i = HashCodeBuilder.hashObject(i, this.family);
    i = HashCodeBuilder.hashObject(i, this.style);
    i = HashCodeBuilder.hashObject(i, this.variant);
    int hashCode = i;
    return hashCode;
  }
}
