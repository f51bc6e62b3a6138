/*
 * Holds one parsed control: scalar settings parsed from attribute strings, optional nested style
 * and content objects, and a list of child controls. Numeric fields start at -1 and booleans at
 * false until a setter supplies a value, while string setters store their argument directly. The
 * copy constructor clones every nested object and child, hashCode folds in the whole tree, and a
 * shared static pool offers instances for reuse through obtain.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Control
    implements Serializable {
  
  /**
   * Parsed with Byte.parseByte, so only values from -128 to 127 fit.
   */
  private byte anchoring;
  private int contentHeight;
  private int contentWidth;
  private boolean debug;
  private String keyClick;
  private String name;
  private String reference;
  private boolean supportsPaging;
  private int transition;
  private float transitionDuration;
  private String type;
  private StringBuffer text = new StringBuffer();

  private Region background;
  private Channel border;
  private Typeface font;
  private TaggedText image;
  private VisualStyles shadow;
  private Bindings style;
  private ContentArea contentArea;
  private Commands action;

  /**
   * Created lazily by addChild; the copy constructor always creates it, even for a source that has
   * no children.
   */
  private ObjectPool children;
  /**
   * One pool shared by all Control instances, taken from the front by obtain.
   */
  static volatile ObjectPool pool = new ObjectPool();


  public Control() {
    anchoring = -1;
    contentHeight = -1;
    contentWidth = -1;
    debug = false;
    supportsPaging = false;
    transition = -1;
    transitionDuration = -1.0f;
  }

  Control(Control source) {
    if (source == null)
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    text = new StringBuffer(source.text.toString());
    anchoring = source.anchoring;
    contentHeight = source.contentHeight;
    contentWidth = source.contentWidth;
    debug = source.debug;
    keyClick = source.keyClick;
    name = source.name;
    reference = source.reference;
    supportsPaging = source.supportsPaging;
    transition = source.transition;
    transitionDuration = source.transitionDuration;
    type = source.type;
    // Each nested object that is set is cloned through its own copy constructor, so the copy
    // shares none of them with the source; absent ones stay null.
    if (source.background != null)
      background = new Region(source.background);
    if (source.border != null)
      border = new Channel(source.border);
    if (source.font != null)
      font = new Typeface(source.font);
    if (source.image != null)
      image = new TaggedText(source.image);
    if (source.shadow != null)
      shadow = new VisualStyles(source.shadow);
    if (source.style != null)
      style = new Bindings(source.style);
    if (source.contentArea != null)
      contentArea = new ContentArea(source.contentArea);
    if (source.action != null)
      action = new Commands(source.action);
    children = new ObjectPool();
    if (source.children != null) {
      int _size = source.children.size();
      // Children are copied recursively, so copying a control copies its whole subtree.
      for (int i = 0; i < _size; i++)
        children.add(new Control((Control)source.children.get(i)));
    }
  }

  // Takes the first pooled instance, or null when the pool is empty.
  public static Control obtain() {
    Control ret = null;
    if (pool.size() > 0) {
      ret = (Control)pool.get(0);
      pool.removeIndex(0);
    }
    return ret;
  }

  /**
   * Restores the numeric and boolean defaults, drops every nested object and empties the child
   * list in place; the string fields and text keep their values.
   */
  public final void reset() {
    anchoring = -1;
    contentHeight = -1;
    contentWidth = -1;
    debug = false;
    supportsPaging = false;
    transition = -1;
    transitionDuration = -1.0f;

    background = null;
    border = null;
    font = null;
    image = null;
    shadow = null;
    style = null;
    contentArea = null;
    action = null;
    if (null != children) {
      children.clear();
    }
  }
  public final void setFont(Typeface value) {
    font = value;
  }

  public final void setBackground(Region value) {
    background = value;
  }

  public final void setBorder(Channel value) {
    border = value;
  }

  public final void setImage(TaggedText value) {
    image = value;
  }

  public final void setShadow(VisualStyles value) {
    shadow = value;
  }

  public final void setStyle(Bindings value) {
    style = value;
  }

  public final void setAction(Commands value) {
    action = value;
  }

  public final void setContentArea(ContentArea newContentArea) {
    contentArea = newContentArea;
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

  public final void setAnchoring(String value) {
    // A null attribute keeps the current value. "12" gives 12, while "200" or "abc" throws
    // NumberFormatException, which ContentAreaHandler reports as a SAXException.
    if (null != value)
      anchoring = Byte.parseByte(value);
  }

  public final void setContentHeight(String value) {
    if (null != value)
      contentHeight = Integer.parseInt(value);
  }

  public final void setContentWidth(String value) {
    if (null != value)
      contentWidth = Integer.parseInt(value);
  }

  public final void setDebug(String value) {
    // Matches case-insensitively: "TRUE" sets true and "false" sets false, while any other text
    // such as "yes" leaves the value unchanged without error.
    if (null != value)
      if ( value.equalsIgnoreCase("true") )
        debug = true;
      else if ( value.equalsIgnoreCase("false") )
        debug = false;

  }

  public final void setKeyClick(String value) {
    keyClick = value;
  }

  public final void setName(String value) {
    name = value;
  }

  public final void setReference(String value) {
    reference = value;
  }
  public int hashCode() {
    // Seeded with 23 and folded field by field in a fixed order, then through the nested objects
    // and every child in list order, so the hash depends on the whole subtree and on child order.
    int result = 23;
    result = HashCodeBuilder.hashInt(result, anchoring);
    result = HashCodeBuilder.hashInt(result, contentHeight);
    result = HashCodeBuilder.hashInt(result, contentWidth);
    result = HashCodeBuilder.hashBoolean(result, debug);
    result = HashCodeBuilder.hashObject(result, keyClick);
    result = HashCodeBuilder.hashObject(result, name);
    result = HashCodeBuilder.hashObject(result, reference);
    result = HashCodeBuilder.hashBoolean(result, supportsPaging);
    result = HashCodeBuilder.hashInt(result, transition);
    result = HashCodeBuilder.hashFloat(result, transitionDuration);
    result = HashCodeBuilder.hashObject(result, type);
    result = HashCodeBuilder.hashObject(result, background);
    result = HashCodeBuilder.hashObject(result, border);
    result = HashCodeBuilder.hashObject(result, font);
    result = HashCodeBuilder.hashObject(result, image);
    result = HashCodeBuilder.hashObject(result, shadow);
    result = HashCodeBuilder.hashObject(result, style);
    result = HashCodeBuilder.hashObject(result, contentArea);
    result = HashCodeBuilder.hashObject(result, action);
    if (children != null) {
      int _size = children.size();
      for (int i = 0; i < _size; i++)
        result = HashCodeBuilder.hashObject(result, children.get(i));
    }
    return result;
  }


  public final void setSupportsPaging(String value) {
    // Follows the same rule as setDebug: only true or false, in any case, change the value.
    if (null != value)
      if ( value.equalsIgnoreCase("true") )
        supportsPaging = true;
      else if ( value.equalsIgnoreCase("false") )
        supportsPaging = false;
  }

  public final void setTransition(String value) {
    if (null != value)
      transition = Integer.parseInt(value);
  }

  public final void setTransitionDuration(String value) {
    // Decimal text such as "0.5" is accepted, and null keeps -1.0 or the last value set.
    if (null != value)
      transitionDuration = Float.parseFloat(value);
  }

  public final void setType(String value) {
    type = value;
  }
}
