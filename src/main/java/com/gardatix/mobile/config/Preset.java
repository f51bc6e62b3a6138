/*
 * Config node that groups an enabled flag, text and up to eight optional child settings: fill,
 * border, shape, pattern, transition, overlay, mask and shadow. obtain hands out instances from a
 * static pool, and reset clears the flag and children so an instance can be refilled.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Preset
  implements Serializable
{
  static volatile ObjectPool pool = new ObjectPool();
  
  private Settings border;
  private Fill fill;
  private Bindings overlay;
  private Note mask;
  private Screen pattern;
  private Element shape;
  private PooledBuffer shadow;
  private StringBuffer text = new StringBuffer();
  private boolean enabled;
  private BooleanFlag transition;
  
  Preset(Preset source)
  {
    if (source == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    // enabled is copied by value. Each non-null child is rebuilt through its own copy constructor,
    // and null children stay null in the copy.
    this.text = new StringBuffer(source.text.toString());
    this.enabled = source.enabled;
    if (source.fill != null) {
      this.fill = new Fill(source.fill);
    }
    if (source.border != null) {
      this.border = new Settings(source.border);
    }
    if (source.shape != null) {
      this.shape = new Element(source.shape);
    }
    if (source.pattern != null) {
      this.pattern = new Screen(source.pattern);
    }
    if (source.transition != null) {
      this.transition = new BooleanFlag(source.transition);
    }
    if (source.overlay != null) {
      this.overlay = new Bindings(source.overlay);
    }
    if (source.mask != null) {
      this.mask = new Note(source.mask);
    }
    if (source.shadow != null) {
      this.shadow = new PooledBuffer(source.shadow);
    }
  }
  
  @Override
  public int hashCode()
  {
    // Starts from seed 23 and folds in enabled, then fill, border, shape, pattern, transition,
    // overlay, mask and shadow in that order. Text is excluded, so presets that differ only in
    // text hash alike.
    return HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashBoolean(23, this.enabled), this.fill), this.border), this.shape), this.pattern), this.transition), this.overlay), this.mask), this.shadow);
  }
  
  public final void setBorder(Settings border)
  {
    this.border = border;
  }
  
  public final void setShape(Element shape)
  {
    this.shape = shape;
  }
  
  public final void setFill(Fill fill)
  {
    this.fill = fill;
  }
  
  public final void setTransition(BooleanFlag transition)
  {
    this.transition = transition;
  }
  
  public final void reset()
  {
    // The text buffer is not touched and keeps its contents until the next setText.
    this.enabled = false;
    this.fill = null;
    this.border = null;
    this.shape = null;
    this.pattern = null;
    this.transition = null;
    this.overlay = null;
    this.mask = null;
    this.shadow = null;
  }
  
  public final void setText(String text)
  {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(text);
  }
  
  public final void setShadow(PooledBuffer shadow)
  {
    this.shadow = shadow;
  }
  
  /* Takes a recycled instance from the pool, or returns null when the pool is empty. */
  public static Preset obtain()
  {
    Preset preset = null;
    if (pool.size() > 0)
    {
      preset = (Preset)pool.get(0);
      pool.remove(0);
    }
    return preset;
  }
  
  public final void setEnabled(String value)
  {
    // "true" and "false" are matched ignoring case, so "TRUE" sets true. Null or any other string,
    // such as "yes" or "1", leaves the current value unchanged and throws nothing.
    if (value != null)
    {
      if (value.equalsIgnoreCase("true")) {
        this.enabled = true;
      } else if (value.equalsIgnoreCase("false")) {
        this.enabled = false;
      }
    }
  }
  
  public final void setMask(Note mask)
  {
    this.mask = mask;
  }
  
  public final void setOverlay(Bindings overlay)
  {
    this.overlay = overlay;
  }
  
  public final void setPattern(Screen pattern)
  {
    this.pattern = pattern;
  }
  
  /**
   * A new preset starts with enabled false and every child null.
   */
  public Preset() {}
}
