/*
 * SAX handler that controls the XMLReader for the body of one Face element and fills the given
 * Face with the Color children inside it. A Color start tag takes a new Color from ElementFactory
 * and reads the attributes A, B, Flag, G and R into it. The matching end tag stores the collected
 * text and attaches the color. The closing Face tag passes the face to the listener and returns
 * the reader to the previous handler. Text accumulates in a growable char buffer that each start
 * tag empties.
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

public class FaceHandler
  extends DefaultHandler implements ObjectSink
{
  private ObjectPool pool;
  private char[] buffer;
  private Hashtable handlers;
  private XMLReader reader;
  private Face face;
  private String elementName = null;
  private DefaultHandler previousHandler;
  private InputSource source;
  private int length;
  private Locator locator;
  private ObjectSink listener;
  private Color color;
  
  /**
   * Always throws. The message lists the exception class, then the element, attribute and value
   * where each is non-null, then the locator's line; without a locator only the exception is
   * wrapped.
   */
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
  
  public final void reset(Face curElement, InputSource source, ObjectPool pool, Hashtable handlers, Attributes attributes, XMLReader reader, DefaultHandler previousHandler)
  {
    if (curElement == null) {
      throw new IllegalArgumentException("curElement is null");
    }
    this.pool = pool;
    this.handlers = handlers;
    this.previousHandler = previousHandler;
    this.reader = reader;
    this.source = source;
    this.face = curElement;
    this.length = 0;
  }
  
  public final void setListener(ObjectSink listener)
  {
    this.listener = listener;
  }
  
  public final void readFace(Attributes attributes)
    throws SAXException
  {
    // Each attribute has its own try so a bad value is reported under its own attribute name.
    // Because reportError throws, the first bad value stops the remaining reads; an absent
    // attribute reaches its setter as null from getValue.
    try
    {
      this.color.setAlpha(attributes.getValue("A"));
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Face", "A", attributes.getValue("A"));
    }
    try
    {
      this.color.setBlue(attributes.getValue("B"));
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Face", "B", attributes.getValue("B"));
    }
    try
    {
      this.color.setFlag(attributes.getValue("Flag"));
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Face", "Flag", attributes.getValue("Flag"));
    }
    try
    {
      this.color.setGreen(attributes.getValue("G"));
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Face", "G", attributes.getValue("G"));
    }
    try
    {
      this.color.setRed(attributes.getValue("R"));
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Face", "R", attributes.getValue("R"));
    }
    // The color is attached as soon as its attributes are read, and finishColor attaches it again
    // after setting its text.
    setColor(this.color);
  }
  
  @Override
  public void setDocumentLocator(Locator locator)
  {
    this.locator = locator;
  }
  
  @Override
  public final void characters(char[] ch, int start, int length)
  {
    // Each chunk allocates an array of exactly the old length plus the chunk length, so 16
    // buffered chars plus a 4-char chunk give a 20-char array.
    if (length > 0)
    {
      char[] old = this.buffer;
      this.buffer = new char[this.length + length];
      System.arraycopy(old, 0, this.buffer, 0, this.length);
      System.arraycopy(ch, start, this.buffer, this.length, length);
      this.length += length;
    }
  }
  
  public final void finishFace()
    throws SAXException
  {
    String str = text();
    // Non-empty face text swaps the face for what ElementFactory.copyFace returns before setText
    // runs; with empty text the original object reaches the listener.
    if ((this.face != null) && (str != null) && (str.length() > 0)) {
      this.face = ElementFactory.copyFace(this.face);
    }
    try
    {
      this.face.setText(str);
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Face", null, str);
    }
    if (this.listener != null) {
      this.listener.accept(this.face);
    }
  }
  
  @Override
  public final void accept(Object obj)
  {
    // Only Color objects are taken; anything else is ignored.
    if ((obj instanceof Color)) {
      setColor((Color)obj);
    }
  }
  
  public final void setColor(Color color)
  {
    this.face.setColor(color);
  }
  
  public FaceHandler(Face curElement, InputSource source, ObjectPool pool, Hashtable handlers, Attributes attributes, XMLReader reader, DefaultHandler previousHandler)
  {
    if (curElement == null) {
      throw new IllegalArgumentException("curElement is null");
    }
    this.pool = pool;
    this.handlers = handlers;
    this.previousHandler = previousHandler;
    this.reader = reader;
    this.source = source;
    this.face = curElement;
    // reset keeps this array and clears only the valid length.
    this.buffer = new char[16];
    this.length = 0;
  }
  
  public final void finishColor()
    throws SAXException
  {
    String str = text();
    try
    {
      this.color.setText(str);
    }
    catch (NumberFormatException e)
    {
      reportError(e, "Face", null, str);
    }
    // Clearing here keeps the color's text out of the text that finishFace later reads for the
    // face itself.
    this.length = 0;
    setColor(this.color);
  }
  
  public final String text()
  {
    return new String(this.buffer, 0, this.length);
  }
  
  @Override
  public final void endElement(String uri, String localName, String qName)
    throws SAXException
  {
    if ((localName == null) || (localName.length() <= 0)) {
      localName = qName;
    }
    if (localName.equals("Face"))
    {
      // finishFace runs before the reader is switched back, so the listener is called while this
      // handler is still installed.
      finishFace();
      this.reader.setContentHandler(this.previousHandler);
    }
    if (localName.equals("Color")) {
      finishColor();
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
    this.length = 0;
    // Any other start tag only empties the text buffer.
    if (this.elementName.equals("Color"))
    {
      this.color = ElementFactory.obtainColor();
      readFace(attributes);
    }
  }
}
