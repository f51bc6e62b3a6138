/*
 * Stores a single text value and can be reissued from a shared static pool; obtain takes the entry
 * at index 0 and returns null once the pool is empty.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

public class Font
  implements Serializable
{
  static volatile lib.util.pool.ObjectPool pool = new lib.util.pool.ObjectPool();
  private StringBuffer text;

  Font(Font other)
  {
    this.text = new StringBuffer();
    if (other == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    this.text = new StringBuffer(other.text.toString());
  }

  public Font()
  {
    this.text = new StringBuffer();
  }

  public static Font obtain() {
    Font font = null;
    if (pool.size() > 0) {
      font = (Font)pool.elementAt(0);
      pool.removeElementAt(0);
    }
    return font;
  }

  public final void reset() {
  }

  /**
   * Truncates first and then appends, so the buffer holds just str; StringBuffer.append stores a
   * null str as the text null.
   */
  public final void setText(String str) {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(str);
  }

  @Override
  public int hashCode() {
    int hashCode = 23;
    return hashCode;
  }
}
