package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Duration
  implements Serializable
{
  static volatile ObjectPool pool = new ObjectPool();
  
  private StringBuffer text = new StringBuffer();
  
  public final void reset() {}
  
  /* Takes a recycled instance from the pool, or returns null when the pool is empty. */
  public static Duration obtain()
  {
    Duration localObject = null;
    if (pool.size() > 0)
    {
      localObject = (Duration)pool.get(0);
      pool.remove(0);
    }
    return localObject;
  }
  
  public final void setText(String paramString)
  {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(paramString);
  }
  
  /**
   * Always 23, because no field takes part in the hash, so every Duration hashes alike.
   */
  @Override
  public int hashCode()
  {
    int i = 23;
    return i;
  }
  
  /**
   * Copies the text into a new buffer. The source must not be null.
   */
  Duration(Duration paramDuration)
  {
    if (paramDuration == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    this.text = new StringBuffer(paramDuration.text.toString());
  }
  
  public Duration() {}
}
