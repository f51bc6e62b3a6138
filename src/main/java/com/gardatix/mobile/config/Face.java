/*
 * Config node with an integer width and height, a flags string, a Color child and text. Width and
 * height are -1 while unset. obtain supplies recycled instances from a static pool, and
 * FaceHandler fills the node during parsing.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Face
  implements Serializable
{
  static volatile ObjectPool pool = new ObjectPool();
  
  private StringBuffer text = new StringBuffer();
  private int width;
  private String flags;
  private int height;
  private Color color;
  
  public final void reset()
  {
    // Puts width and height back to the -1 unset marker and drops the color; flags and text keep
    // their values.
    this.width = -1;
    this.height = -1;
    this.color = null;
  }
  
  public final void setColor(Color color)
  {
    this.color = color;
  }
  
  @Override
  public int hashCode()
  {
    // Starts from seed 23 and folds in width, height, flags and color in that order; text does not
    // contribute.
    return HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashInt(HashCodeBuilder.hashInt(23, this.width), this.height), this.flags), this.color);
  }
  
  public final void setText(String text)
  {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(text);
  }
  
  public final void setWidth(String value)
  {
    // A null value keeps the current width. A non-numeric value such as "wide" throws
    // NumberFormatException from Integer.parseInt, and setHeight behaves the same way.
    if (value != null) {
      this.width = Integer.parseInt(value);
    }
  }
  
  public final void setHeight(String value)
  {
    if (value != null) {
      this.height = Integer.parseInt(value);
    }
  }
  
  public final void setFlags(String flags)
  {
    this.flags = flags;
  }
  
  public Face()
  {
    this.width = -1;
    this.height = -1;
  }
  
  /* Takes a recycled instance from the pool, or returns null when the pool is empty. */
  public static Face obtain()
  {
    Face face = null;
    if (pool.size() > 0)
    {
      face = (Face)pool.get(0);
      pool.remove(0);
    }
    return face;
  }
  
  Face(Face source)
  {
    if (source == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    // Width, height and flags are copied by value, and a non-null color is rebuilt through Color's
    // copy constructor.
    this.text = new StringBuffer(source.text.toString());
    this.width = source.width;
    this.height = source.height;
    this.flags = source.flags;
    if (source.color != null) {
      this.color = new Color(source.color);
    }
  }
}
