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
  private Resources2 options;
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
  
  public final void setPreset(Preset paramPreset)
  {
    this.preset = paramPreset;
  }
  
  public final void setPalette(Project paramProject)
  {
    this.palette = paramProject;
  }
  
  public final void setOptions(Resources2 paramResources2)
  {
    this.options = paramResources2;
  }
  
  public final void setExtra(Control paramControl)
  {
    this.extra = paramControl;
  }
  
  public final void setText(String paramString)
  {
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(paramString);
  }
  
  /**
   * Null keeps the current index. A non-numeric value throws NumberFormatException from
   * Integer.parseInt.
   */
  public final void setIndex(String paramString)
  {
    if (paramString != null) {
      this.index = Integer.parseInt(paramString);
    }
  }
  
  public final void setLabel(String paramString)
  {
    this.label = paramString;
  }
  
  public final void setDescription(String paramString)
  {
    this.description = paramString;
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
  Layer(Layer paramLayer)
  {
    if (paramLayer == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    this.text = new StringBuffer(paramLayer.text.toString());
    this.index = paramLayer.index;
    this.label = paramLayer.label;
    this.description = paramLayer.description;
    if (paramLayer.palette != null) {
      this.palette = new Project(paramLayer.palette);
    }
    if (paramLayer.preset != null) {
      this.preset = new Preset(paramLayer.preset);
    }
    if (paramLayer.options != null) {
      this.options = new Resources2(paramLayer.options);
    }
    if (paramLayer.extra != null) {
      this.extra = new Control(paramLayer.extra);
    }
  }
}
