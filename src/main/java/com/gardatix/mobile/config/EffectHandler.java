/*
 * SAX content handler that takes over an XMLReader for the body of one Effect element and fills
 * the given Effect from its Type, Duration and Direction children. startElement empties the text
 * buffer and, for each child, takes a new object from ElementFactory and reads the child's
 * attributes. characters collects the text, and endElement stores that text in the child and
 * attaches the child to the effect. At the closing Effect tag, finishEffect hands the effect to
 * the listener and the reader goes back to the previous handler. Parse failures surface as
 * SAXException, which carries the line number when a locator was supplied.
 */
package com.gardatix.mobile.config;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import lib.util.pool.ObjectPool;

public class EffectHandler
  extends DefaultHandler implements ObjectSink
{
  private ObjectPool pool;
  /**
   * Collects the character data received since the last reset point; only the first length chars
   * of this array are valid.
   */
  private char[] buffer;
  private Hashtable handlers;
  private XMLReader reader;
  private Effect effect;
  private String elementName = null;
  private DefaultHandler previousHandler;
  private InputSource source;
  private int length;
  private Locator locator;
  private ObjectSink listener;
  private PooledLabel direction;
  private Duration duration;
  private TaggedText type;
  
  private final void reportError(Exception e, String element, String attributeName, String attributeValue)
    throws SAXException
  {
    if (this.locator == null) {
      throw new SAXException(e);
    }
    StringBuffer msg = new StringBuffer(e.getClass().getSimpleName());
    if (element != null)
    {
      msg.append(" on element '");
      msg.append(element);
      msg.append("'");
    }
    if (attributeName != null)
    {
      msg.append(" for attribute '");
      msg.append(attributeName);
      msg.append("'");
    }
    if (attributeValue != null)
    {
      msg.append(" with value '");
      msg.append(attributeValue);
      msg.append("'");
    }
    msg.append(" at line ").append(this.locator.getLineNumber());
    throw new SAXException(msg.toString(), e);
  }
  
  /**
   * Points this handler at a new Effect so it can be reused. The existing buffer array is kept and
   * only its valid length is cleared; the attributes argument is not used.
   */
  public final void reset(Effect curElement, InputSource source, ObjectPool pool, Hashtable handlers, Attributes attributes, XMLReader reader, DefaultHandler previousHandler)
  {
    if (curElement == null) {
      throw new IllegalArgumentException("curElement is null");
    }
    this.pool = pool;
    this.handlers = handlers;
    this.previousHandler = previousHandler;
    this.reader = reader;
    this.source = source;
    this.effect = curElement;
    this.length = 0;
  }
  
  public final void readType(Attributes attributes)
    throws SAXException
  {
    try
    {
      // A NumberFormatException thrown by setTag becomes a SAXException through reportError, which
      // stops the parse before setType runs.
      this.type.setTag(attributes.getValue("Reference"));
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Effect", "Reference", attributes.getValue("Reference"));
    }
    setType(this.type);
  }
  
  public final void readDirection(Attributes attributes)
  {
    setDirection(this.direction);
  }
  
  public final void finishDirection()
    throws SAXException
  {
    String str = text();
    try
    {
      this.direction.setText(str);
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Effect", null, str);
    }
    // Clearing the length here keeps the direction's text out of what finishEffect later reads as
    // the effect's own text.
    this.length = 0;
    setDirection(this.direction);
  }
  
  public final void setDuration(Duration duration)
  {
    this.effect.setDuration(duration);
  }
  
  @Override
  public void setDocumentLocator(Locator locator)
  {
    this.locator = locator;
  }
  
  @Override
  public final void characters(char[] ch, int start, int length)
  {
    // Each non-empty chunk reallocates the buffer to exactly the new total and copies the old
    // chars, then the new ones. For example, 3 buffered chars plus a 5-char chunk give an 8-char
    // array with length 8.
    if (length > 0)
    {
      char[] old = this.buffer;
      this.buffer = new char[this.length + length];
      System.arraycopy(old, 0, this.buffer, 0, this.length);
      System.arraycopy(ch, start, this.buffer, this.length, length);
      this.length += length;
    }
  }
  
  public final void setListener(ObjectSink listener)
  {
    this.listener = listener;
  }
  
  public final void finishType()
    throws SAXException
  {
    String str = text();
    try
    {
      this.type.setText(str);
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Effect", null, str);
    }
    this.length = 0;
    setType(this.type);
  }
  
  public final void readDuration(Attributes attributes)
  {
    setDuration(this.duration);
  }
  
  public final void setType(TaggedText type)
  {
    this.effect.setType(type);
  }
  
  @Override
  public final void endElement(String uri, String localName, String qName)
    throws SAXException
  {
    // Parsers without namespace support can leave localName empty, so the qualified name is used
    // instead.
    if ((localName == null) || (localName.length() <= 0)) {
      localName = qName;
    }
    if (localName.equals("Effect"))
    {
      // finishEffect runs before the reader is switched back, so the listener receives the
      // finished effect while this handler is still installed.
      finishEffect();
      this.reader.setContentHandler(this.previousHandler);
    }
    if (localName.equals("Type")) {
      finishType();
    }
    if (localName.equals("Duration")) {
      finishDuration();
    }
    if (localName.equals("Direction")) {
      finishDirection();
    }
  }
  
  public final String text()
  {
    return new String(this.buffer, 0, this.length);
  }
  
  public final void setDirection(PooledLabel direction)
  {
    this.effect.setDirection(direction);
  }
  
  public final void finishDuration()
    throws SAXException
  {
    String str = text();
    try
    {
      this.duration.setText(str);
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Effect", null, str);
    }
    this.length = 0;
    setDuration(this.duration);
  }
  
  @Override
  public final void accept(Object obj)
  {
    // Routes an incoming object to the matching setter by its runtime type; an object of any other
    // type is ignored.
    if ((obj instanceof TaggedText)) {
      setType((TaggedText)obj);
    }
    if ((obj instanceof Duration)) {
      setDuration((Duration)obj);
    }
    if ((obj instanceof PooledLabel)) {
      setDirection((PooledLabel)obj);
    }
  }
  
  public final void finishEffect()
    throws SAXException
  {
    String str = text();
    // When the Effect element has text of its own, the effect is replaced by what
    // ElementFactory.copyEffect returns before that text is set. With empty text the original
    // object is passed on.
    if ((this.effect != null) && (str != null) && (str.length() > 0)) {
      this.effect = ElementFactory.copyEffect(this.effect);
    }
    try
    {
      this.effect.setText(str);
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Effect", null, str);
    }
    if (this.listener != null) {
      this.listener.accept(this.effect);
    }
  }
  
  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes)
    throws SAXException
  {
    this.elementName = null;
    if ((localName != null) && (localName.length() > 0)) {
      this.elementName = localName;
    } else {
      this.elementName = qName;
    }
    // Clearing here means text() at the matching end tag returns only the characters that arrived
    // after this start tag.
    this.length = 0;
    if (this.elementName.equals("Type"))
    {
      this.type = ElementFactory.obtainTaggedText();
      readType(attributes);
    }
    if (this.elementName.equals("Duration"))
    {
      this.duration = ElementFactory.obtainDuration();
      readDuration(attributes);
    }
    if (this.elementName.equals("Direction"))
    {
      this.direction = ElementFactory.obtainPooledLabel();
      readDirection(attributes);
    }
  }
  
  public EffectHandler(Effect curElement, InputSource source, ObjectPool pool, Hashtable handlers, Attributes attributes, XMLReader reader, DefaultHandler previousHandler)
  {
    if (curElement == null) {
      throw new IllegalArgumentException("curElement is null");
    }
    this.pool = pool;
    this.handlers = handlers;
    this.previousHandler = previousHandler;
    this.reader = reader;
    this.source = source;
    this.effect = curElement;
    // The buffer starts at 16 chars and is replaced on the first chunk of text; the attributes
    // argument is not used.
    this.buffer = new char[16];
    this.length = 0;
  }
}
