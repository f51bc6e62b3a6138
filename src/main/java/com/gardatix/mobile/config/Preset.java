package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Serializable display preset held in a pool. Every child object is optional, and null means
 * absent.
 */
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
  
  /**
   * Deep copy: each non-null child is rebuilt through its own copy constructor, so edits to the
   * copy never reach the source. Null children stay null.
   */
  Preset(Preset paramPreset)
  {
    if (paramPreset == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    // A fresh buffer, so a later setText on either object leaves the other's text as it was.
    this.text = new StringBuffer(paramPreset.text.toString());
    this.enabled = paramPreset.enabled;
    if (paramPreset.fill != null) {
      this.fill = new Fill(paramPreset.fill);
    }
    if (paramPreset.border != null) {
      this.border = new Settings(paramPreset.border);
    }
    if (paramPreset.shape != null) {
      this.shape = new Element(paramPreset.shape);
    }
    if (paramPreset.pattern != null) {
      this.pattern = new Screen(paramPreset.pattern);
    }
    if (paramPreset.transition != null) {
      this.transition = new BooleanFlag(paramPreset.transition);
    }
    if (paramPreset.overlay != null) {
      this.overlay = new Bindings(paramPreset.overlay);
    }
    if (paramPreset.mask != null) {
      this.mask = new Note(paramPreset.mask);
    }
    if (paramPreset.shadow != null) {
      this.shadow = new PooledBuffer(paramPreset.shadow);
    }
  }
  
  @Override
  public int hashCode()
  {
    // Starts from seed 23 and chains enabled, then the eight children in this order. Text is not
    // included, so two presets that differ only in text hash the same.
    return HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashBoolean(23, this.enabled), this.fill), this.border), this.shape), this.pattern), this.transition), this.overlay), this.mask), this.shadow);
  }
  
  public final void setBorder(Settings paramSettings)
  {
    this.border = paramSettings;
  }
  
  public final void setShape(Element paramElement)
  {
    this.shape = paramElement;
  }
  
  public final void setFill(Fill paramFill)
  {
    this.fill = paramFill;
  }
  
  public final void setTransition(BooleanFlag paramBooleanFlag)
  {
    this.transition = paramBooleanFlag;
  }
  
  /**
   * Returns the flag and all children to their defaults before reuse. Text keeps its last value.
   */
  public final void reset()
  {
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
  
  public final void setText(String paramString)
  {
    // Clears and refills the same buffer. A null argument leaves the text as "null", since
    // StringBuffer.append writes that for null.
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(paramString);
  }
  
  public final void setShadow(PooledBuffer paramPooledBuffer)
  {
    this.shadow = paramPooledBuffer;
  }
  
  /* Takes a recycled instance from the pool, or returns null when the pool is empty. */
  public static Preset obtain()
  {
    Preset localObject = null;
    if (pool.size() > 0)
    {
      localObject = (Preset)pool.get(0);
      pool.remove(0);
    }
    return localObject;
  }
  
  /**
   * Only "true" or "false", in any letter case, change the flag. Null or any other value, such as
   * "yes", keeps the current value.
   */
  public final void setEnabled(String paramString)
  {
    if (paramString != null)
    {
      if (paramString.equalsIgnoreCase("true")) {
        this.enabled = true;
      } else if (paramString.equalsIgnoreCase("false")) {
        this.enabled = false;
      }
    }
  }
  
  public final void setMask(Note paramNote)
  {
    this.mask = paramNote;
  }
  
  public final void setOverlay(Bindings paramBindings)
  {
    this.overlay = paramBindings;
  }
  
  public final void setPattern(Screen paramScreen)
  {
    this.pattern = paramScreen;
  }
  
  public Preset() {}
}
