/*
 * Keeps one text value in a StringBuffer; obtain removes and returns the first pooled instance, or
 * null when the static pool is empty, leaving construction to the caller.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

public class DisplayHeightResolution
  implements Serializable
{
  static volatile lib.util.pool.ObjectPool pool = new lib.util.pool.ObjectPool();
  private StringBuffer text;

  DisplayHeightResolution(DisplayHeightResolution other)
  {
    this.text = new StringBuffer();
    if (other == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    // Copies the characters rather than sharing the buffer, so a later setText on either instance
    // leaves the other unchanged.
    this.text = new StringBuffer(other.text.toString());
  }

  public DisplayHeightResolution()
  {
    this.text = new StringBuffer();
  }

  public static DisplayHeightResolution obtain() {
    DisplayHeightResolution buffer = null;
    if (pool.size() > 0) {
      buffer = (DisplayHeightResolution)pool.elementAt(0);
      pool.removeElementAt(0);
    }
    return buffer;
  }

  public final void reset() {
  }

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
