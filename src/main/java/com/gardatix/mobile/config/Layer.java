/*
 * Config node that links a Project, a Preset application, Resources and a Control to an integer
 * objectDisplayList plus type, version and text strings. It has a static pool field but no obtain
 * or reset of its own.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Layer entry held in a pool. An objectDisplayList of -1 means unset, and every child is optional.
 */
public class Layer
  implements Serializable
{
  static volatile ObjectPool pool = new ObjectPool();
  
  private String version;
  private Preset application;
  private Resources resources;
  private Control control;
  private StringBuffer text = new StringBuffer();
  private Project project;
  private int objectDisplayList;
  private String type;
  
  public final Project getProject()
  {
    return this.project;
  }
  
  public final void setApplication(Preset application)
  {
    this.application = application;
  }
  
  public final void setProject(Project project)
  {
    this.project = project;
  }
  
  public final void setResources(Resources resources)
  {
    this.resources = resources;
  }
  
  public final void setControl(Control control)
  {
    this.control = control;
  }
  
  public final void setText(String text)
  {
    // The buffer is emptied before the append, so each call replaces the text and the same
    // StringBuffer object is reused. A null argument is appended by StringBuffer as the four chars
    // "null".
    if (this.text.length() > 0) {
      this.text.setLength(0);
    }
    this.text.append(text);
  }
  
  /**
   * Null keeps the current objectDisplayList. A non-numeric value throws NumberFormatException from
   * Integer.parseInt.
   */
  public final void setObjectDisplayList(String value)
  {
    if (value != null) {
      this.objectDisplayList = Integer.parseInt(value);
    }
  }
  
  public final void setType(String type)
  {
    this.type = type;
  }
  
  public final void setVersion(String version)
  {
    this.version = version;
  }
  
  @Override
  public int hashCode()
  {
    // Seed 23 combined with objectDisplayList, type, version and the four children in that order. Text is
    // left out.
    return HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashInt(23, this.objectDisplayList), this.type), this.version), this.project), this.application), this.resources), this.control);
  }
  
  public Layer()
  {
    // -1 stays in place until setObjectDisplayList parses a value.
    this.objectDisplayList = -1;
  }
  
  Layer(Layer source)
  {
    if (source == null) {
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    // The text goes into a new buffer, so a later setText on either object leaves the other alone.
    // The type and version strings are shared, and each non-null child is rebuilt through its own
    // copy constructor.
    this.text = new StringBuffer(source.text.toString());
    this.objectDisplayList = source.objectDisplayList;
    this.type = source.type;
    this.version = source.version;
    if (source.project != null) {
      this.project = new Project(source.project);
    }
    if (source.application != null) {
      this.application = new Preset(source.application);
    }
    if (source.resources != null) {
      this.resources = new Resources(source.resources);
    }
    if (source.control != null) {
      this.control = new Control(source.control);
    }
  }
}
