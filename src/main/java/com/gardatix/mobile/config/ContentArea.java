/*
 * Holds one parsed content area: its text, three integer settings that stay -1 until set, and a
 * list of child Control objects. The setters take attribute strings as read from XML and parse
 * them. The copy constructor clones the whole child tree, and a shared static pool offers
 * instances for reuse through obtain.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class ContentArea
    implements Serializable {
  
  private StringBuffer text = new StringBuffer();
  private int priority;
  private int position;
  private int span;

  /**
   * Created lazily by addChild, so it may be null on a fresh instance, while the copy constructor
   * always creates it.
   */
  private ObjectPool children;
  static volatile ObjectPool pool = new ObjectPool();


  public ContentArea() {
    priority = -1;
    position = -1;
    span = -1;
  }

  ContentArea(ContentArea source) {
    if (source == null)
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    // Text and each child Control are copied rather than shared, so edits to the copy do not reach
    // the source.
    text = new StringBuffer(source.text.toString());
    priority = source.priority;
    position = source.position;
    span = source.span;
    children = new ObjectPool();
    if (source.children != null) {
      int _size = source.children.size();
      for (int i = 0; i < _size; i++)
        children.add(new Control((Control)source.children.get(i)));
    }
  }

  // Takes the first pooled instance, or null when the pool is empty.
  public static ContentArea obtain() {
    ContentArea ret = null;
    if (pool.size() > 0) {
      ret = (ContentArea)pool.get(0);
      pool.removeIndex(0);
    }
    return ret;
  }

  /**
   * Restores the -1 markers and empties the child list in place; text is kept as it is.
   */
  public final void reset() {
    priority = -1;
    position = -1;
    span = -1;
    if (null != children) {
      children.clear();
    }
  }
  public final void addChild(Control newChild) {
    if (children == null)
      children = new ObjectPool();
    children.add(newChild);
  }

  public final void setText(String value) {
    if (text.length() > 0) {
      text.setLength(0);
    }
    text.append(value);
  }

  public final void removeChild(Control existingChild) {
    if (children != null) {
      // Only the first matching entry is removed; without a match the index is -1 and the list is
      // unchanged.
      int _index = children.indexOf(existingChild, false);
      if (_index > -1)
        children.removeIndex(_index);
    }
  }

  public final void setPriority(String value) {
    // A null attribute keeps the current value, so -1 survives when the attribute is absent;
    // non-numeric text such as "abc" throws NumberFormatException to the caller.
    if (null != value)
      priority = Integer.parseInt(value);
  }

  public final void setPosition(String value) {
    if (null != value)
      position = Integer.parseInt(value);
  }

  public final void setSpan(String value) {
    if (null != value)
      span = Integer.parseInt(value);
  }
  public int hashCode() {
    // Seeded with 23, then folds in priority, position, span and each child in list order, so
    // reordering the children changes the hash; text is not included.
    int result = 23;
    result = HashCodeBuilder.hashInt(result, priority);
    result = HashCodeBuilder.hashInt(result, position);
    result = HashCodeBuilder.hashInt(result, span);
    if (children != null) {
      int _size = children.size();
      for (int i = 0; i < _size; i++)
        result = HashCodeBuilder.hashObject(result, children.get(i));
    }
    return result;
  }

}
