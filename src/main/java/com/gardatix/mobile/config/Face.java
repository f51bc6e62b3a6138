package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Face
  implements Serializable
{
  static volatile ObjectPool pool = new ObjectPool();
  
  private StringBuffer text = new StringBuffer();
  /**
   * Width and height of -1 mean unset.
   */
  private int width;
  private String flags;
  private int height;
  private Color color;
  
  /**
   * Puts width and height back to -1 and drops the color. Text and flags keep their values.
   */
  public final void reset()
  {
    this.width = -1;
    this.height = -1;
    this.color = null;
  }
  
  public final void setColor(Color paramColor)
  {
    this.color = paramColor;
  }
  
  @Override
  public int hashCode()
  {
    // Seed 23 combined with width, height, flags and color. Text is not part of the hash.
    return HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashInt(HashCodeBuilder.hashInt(23, this.width), this.height), this.flags), this.color);
  }
  
  public final void setText(String paramString)
  {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(paramString);
  }
  
  /**
   * Null keeps the current width. A non-numeric value such as "12px" throws NumberFormatException
   * from Integer.parseInt.
   */
  public final void setWidth(String paramString)
  {
    if (paramString != null) {
      this.width = Integer.parseInt(paramString);
    }
  }
  
  public final void setHeight(String paramString)
  {
    if (paramString != null) {
      this.height = Integer.parseInt(paramString);
    }
  }
  
  public final void setFlags(String paramString)
  {
    this.flags = paramString;
  }
  
  public Face()
  {
    this.width = -1;
    this.height = -1;
  }
  
  /* Takes a recycled instance from the pool, or returns null when the pool is empty. */
  public static Face obtain()
  {
    Face localObject = null;
    if (pool.size() > 0)
    {
      localObject = (Face)pool.get(0);
      pool.remove(0);
    }
    return localObject;
  }
  
  /**
   * Strings are immutable, so flags shares the reference. Color is rebuilt through its copy
   * constructor, and text gets its own buffer.
   */
  Face(Face paramFace)
  {
    if (paramFace == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    this.text = new StringBuffer(paramFace.text.toString());
    this.width = paramFace.width;
    this.height = paramFace.height;
    this.flags = paramFace.flags;
    if (paramFace.color != null) {
      this.color = new Color(paramFace.color);
    }
  }
}
