package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Effect
  implements Serializable
{
  static volatile ObjectPool pool = new ObjectPool();
  
  public final void setType(TaggedText paramTaggedText)
  {
    this.type = paramTaggedText;
  }
  
  public final void setDirection(PooledLabel paramPooledLabel)
  {
    this.direction = paramPooledLabel;
  }
  
  private StringBuffer text = new StringBuffer();
  private Duration duration;
  private TaggedText type;
  
  public Effect() {}
  
  public final void setDuration(Duration paramDuration)
  {
    this.duration = paramDuration;
  }
  
  /**
   * Deep copy of type, duration and direction through their own copy constructors. Absent children
   * stay null, and text gets its own buffer.
   */
  Effect(Effect paramEffect)
  {
    if (paramEffect == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    this.text = new StringBuffer(paramEffect.text.toString());
    if (paramEffect.type != null) {
      this.type = new TaggedText(paramEffect.type);
    }
    if (paramEffect.duration != null) {
      this.duration = new Duration(paramEffect.duration);
    }
    if (paramEffect.direction != null) {
      this.direction = new PooledLabel(paramEffect.direction);
    }
  }
  
  /* Takes a recycled instance from the pool, or returns null when the pool is empty. */
  public static Effect obtain()
  {
    Effect localObject = null;
    if (pool.size() > 0)
    {
      localObject = (Effect)pool.get(0);
      pool.remove(0);
    }
    return localObject;
  }
  
  @Override
  public int hashCode()
  {
    // Seed 23 combined with type, duration and direction in that order. Text is left out of the
    // hash.
    return HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(23, this.type), this.duration), this.direction);
  }
  
  private PooledLabel direction;
  
  public final void setText(String paramString)
  {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(paramString);
  }
  
  /**
   * Drops the three children for reuse. Text keeps its last value.
   */
  public final void reset()
  {
    this.type = null;
    this.duration = null;
    this.direction = null;
  }
}
