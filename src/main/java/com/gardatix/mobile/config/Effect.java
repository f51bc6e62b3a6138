/*
 * Config node that bundles a TaggedText type, a Duration and a PooledLabel direction with a text
 * of its own. EffectHandler fills it through the setters during parsing, and obtain supplies
 * recycled instances from a static pool.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Effect
  implements Serializable
{
  static volatile ObjectPool pool = new ObjectPool();
  
  public final void setType(TaggedText type)
  {
    this.type = type;
  }
  
  public final void setDirection(PooledLabel direction)
  {
    this.direction = direction;
  }
  
  private StringBuffer text = new StringBuffer();
  private Duration duration;
  private TaggedText type;
  
  public Effect() {}
  
  public final void setDuration(Duration duration)
  {
    this.duration = duration;
  }
  
  Effect(Effect source)
  {
    if (source == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    // Each non-null child is rebuilt through its own copy constructor, and null children stay
    // null, so the copy holds different child objects from the source.
    this.text = new StringBuffer(source.text.toString());
    if (source.type != null) {
      this.type = new TaggedText(source.type);
    }
    if (source.duration != null) {
      this.duration = new Duration(source.duration);
    }
    if (source.direction != null) {
      this.direction = new PooledLabel(source.direction);
    }
  }
  
  /* Takes a recycled instance from the pool, or returns null when the pool is empty. */
  public static Effect obtain()
  {
    Effect effect = null;
    if (pool.size() > 0)
    {
      effect = (Effect)pool.get(0);
      pool.remove(0);
    }
    return effect;
  }
  
  @Override
  public int hashCode()
  {
    // Starts from seed 23 and folds in type, duration and direction in that order. Text is left
    // out, so two effects that differ only in text get the same hash.
    return HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(23, this.type), this.duration), this.direction);
  }
  
  private PooledLabel direction;
  
  public final void setText(String text)
  {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(text);
  }
  
  public final void reset()
  {
    // Only the three children are cleared; the text buffer keeps its contents until the next
    // setText.
    this.type = null;
    this.duration = null;
    this.direction = null;
  }
}
