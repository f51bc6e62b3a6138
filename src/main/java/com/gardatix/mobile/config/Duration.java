/*
 * Text holder for a duration value, with a static pool from which obtain hands out recycled
 * instances. setText overwrites the text rather than appending to it, and the copy constructor
 * gives the new instance a buffer of its own.
 */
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
    Duration duration = null;
    if (pool.size() > 0)
    {
      duration = (Duration)pool.get(0);
      pool.remove(0);
    }
    return duration;
  }
  
  public final void setText(String text)
  {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(text);
  }
  
  @Override
  public int hashCode()
  {
    // Every instance hashes to the seed 23, because the text takes no part in the hash.
    return 23;
  }
  
  Duration(Duration source)
  {
    if (source == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    this.text = new StringBuffer(source.text.toString());
  }
  
  public Duration() {}
}
