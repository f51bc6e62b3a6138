package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Layer entry held in a pool. An index of -1 means unset, and every child is optional.
 */
public class Layer
  implements Serializable
{
  static volatile ObjectPool pool = new ObjectPool();
  
  private String description;
  private Preset preset;
  private Resources options;
  private Control extra;
  private StringBuffer text = new StringBuffer();
  private Project palette;
  private int index;
  private String label;
  
  /**
   * Returns the held reference, so changes made through it change this layer.
   */
  public final Project getPalette()
  {
    return this.palette;
  }
  
  public final void setPreset(Preset preset)
  {
    this.preset = preset;
  }
  
  public final void setPalette(Project palette)
  {
    this.palette = palette;
  }
  
  public final void setOptions(Resources options)
  {
    this.options = options;
  }
  
  public final void setExtra(Control extra)
  {
    this.extra = extra;
  }
  
  public final void setText(String text)
  {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(text);
  }
  
  /**
   * Null keeps the current index. A non-numeric value throws NumberFormatException from
   * Integer.parseInt.
   */
  public final void setIndex(String value)
  {
    if (value != null) {
      this.index = Integer.parseInt(value);
    }
  }
  
  public final void setLabel(String label)
  {
    this.label = label;
  }
  
  public final void setDescription(String description)
  {
    this.description = description;
  }
  
  @Override
  public int hashCode()
  {
    // Seed 23 combined with index, label, description and the four children in that order. Text is
    // left out.
    return HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashInt(23, this.index), this.label), this.description), this.palette), this.preset), this.options), this.extra);
  }
  
  public Layer()
  {
    this.index = -1;
  }
  
  /**
   * Deep copy: strings are shared since they are immutable, and each non-null child is rebuilt
   * through its copy constructor. Text gets its own buffer.
   */
  Layer(Layer source)
  {
    if (source == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    this.text = new StringBuffer(source.text.toString());
    this.index = source.index;
    this.label = source.label;
    this.description = source.description;
    if (source.palette != null) {
      this.palette = new Project(source.palette);
    }
    if (source.preset != null) {
      this.preset = new Preset(source.preset);
    }
    if (source.options != null) {
      this.options = new Resources(source.options);
    }
    if (source.extra != null) {
      this.extra = new Control(source.extra);
    }
  }
}
