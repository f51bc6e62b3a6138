package com.gardatix.mobile.config;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import lib.util.pool.ObjectPool;

/**
 * SAX content handler that takes over inside one Effect element. It fills the Effect from its
 * Type, Duration and Direction children, then hands parsing back to the handler that was active
 * before.
 */
public class EffectHandler
  extends DefaultHandler implements ObjectSink
{
  private ObjectPool pool;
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
  
  private final void reportError(Exception paramException, String paramString1, String paramString2, String paramString3)
    throws SAXException
  {
    if (this.locator == null) {
      throw new SAXException(paramException);
    }
    StringBuffer localStringBuffer = new StringBuffer(paramException.getClass().getSimpleName());
    if (paramString1 != null)
    {
      localStringBuffer.append(" on element '");
      localStringBuffer.append(paramString1);
      localStringBuffer.append("'");
    }
    if (paramString2 != null)
    {
      localStringBuffer.append(" for attribute '");
      localStringBuffer.append(paramString2);
      localStringBuffer.append("'");
    }
    if (paramString3 != null)
    {
      localStringBuffer.append(" with value '");
      localStringBuffer.append(paramString3);
      localStringBuffer.append("'");
    }
    StringBuffer localStringBuffer2 = localStringBuffer.append(" at line ").append(this.locator.getLineNumber());
    throw new SAXException(localStringBuffer2.toString(), paramException);
  }
  
  /**
   * Rebinds this handler to another Effect for reuse. The old buffer is kept, and length 0 means
   * its content is never read.
   */
  public final void reset(Effect paramEffect, InputSource paramInputSource, ObjectPool paramObjectPool, Hashtable paramHashtable, Attributes paramAttributes, XMLReader paramXMLReader, DefaultHandler paramDefaultHandler)
  {
    if (paramEffect == null) {
      throw new IllegalArgumentException("curElement is null");
    }
    this.pool = paramObjectPool;
    this.handlers = paramHashtable;
    this.previousHandler = paramDefaultHandler;
    this.reader = paramXMLReader;
    this.source = paramInputSource;
    this.effect = paramEffect;
    this.length = 0;
  }
  
  public final void readType(Attributes paramAttributes)
    throws SAXException
  {
    try
    {
      // A parse failure is reported with the attribute name. reportError throws, so setType below
      // runs only on success.
      this.type.setTag(paramAttributes.getValue("Reference"));
    }
    catch (NumberFormatException localNumberFormatException)
    {
      reportError(localNumberFormatException, "Effect", "Reference", paramAttributes.getValue("Reference"));
    }
    setType(this.type);
  }
  
  public final void readDirection(Attributes paramAttributes)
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
    catch (NumberFormatException localNumberFormatException)
    {
      reportError(localNumberFormatException, "Effect", null, str);
    }
    // Clears the collected text so it does not carry into the enclosing Effect's text.
    this.length = 0;
    setDirection(this.direction);
  }
  
  public final void setDuration(Duration paramDuration)
  {
    this.effect.setDuration(paramDuration);
  }
  
  @Override
  public void setDocumentLocator(Locator paramLocator)
  {
    this.locator = paramLocator;
  }
  
  /**
   * Character data can arrive in several chunks, and each one grows the buffer to the exact new
   * size. Example: with 5 chars held and 3 arriving, an 8-char array gets the 5 old chars, then
   * the 3 new.
   */
  @Override
  public final void characters(char[] paramArrayOfChar, int paramInt1, int paramInt2)
  {
    if (paramInt2 > 0)
    {
      char[] arrayOfChar = this.buffer;
      this.buffer = new char[this.length + paramInt2];
      System.arraycopy(arrayOfChar, 0, this.buffer, 0, this.length);
      System.arraycopy(paramArrayOfChar, paramInt1, this.buffer, this.length, paramInt2);
      this.length += paramInt2;
    }
  }
  
  public final void setListener(ObjectSink paramObjectSink)
  {
    this.listener = paramObjectSink;
  }
  
  public final void finishType()
    throws SAXException
  {
    String str = text();
    try
    {
      this.type.setText(str);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      reportError(localNumberFormatException, "Effect", null, str);
    }
    this.length = 0;
    setType(this.type);
  }
  
  public final void readDuration(Attributes paramAttributes)
  {
    setDuration(this.duration);
  }
  
  public final void setType(TaggedText paramTaggedText)
  {
    this.effect.setType(paramTaggedText);
  }
  
  @Override
  public final void endElement(String paramString1, String paramString2, String paramString3)
    throws SAXException
  {
    // localName is empty when the parser is not namespace-aware, so the qualified name is used
    // instead.
    if ((paramString2 == null) || (paramString2.length() <= 0)) {
      paramString2 = paramString3;
    }
    if (paramString2.equals("Effect"))
    {
      // The Effect is finished and passed to the listener before control returns to the previous
      // handler, which then receives every later event.
      finishEffect();
      this.reader.setContentHandler(this.previousHandler);
    }
    if (paramString2.equals("Type")) {
      finishType();
    }
    if (paramString2.equals("Duration")) {
      finishDuration();
    }
    if (paramString2.equals("Direction")) {
      finishDirection();
    }
  }
  
  public final String text()
  {
    return new String(this.buffer, 0, this.length);
  }
  
  public final void setDirection(PooledLabel paramPooledLabel)
  {
    this.effect.setDirection(paramPooledLabel);
  }
  
  public final void finishDuration()
    throws SAXException
  {
    String str = text();
    try
    {
      this.duration.setText(str);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      reportError(localNumberFormatException, "Effect", null, str);
    }
    this.length = 0;
    setDuration(this.duration);
  }
  
  /**
   * Routes a child object delivered by a nested handler to the matching setter. Any other type is
   * ignored.
   */
  @Override
  public final void accept(Object paramObject)
  {
    if ((paramObject instanceof TaggedText)) {
      setType((TaggedText)paramObject);
    }
    if ((paramObject instanceof Duration)) {
      setDuration((Duration)paramObject);
    }
    if ((paramObject instanceof PooledLabel)) {
      setDirection((PooledLabel)paramObject);
    }
  }
  
  public final void finishEffect()
    throws SAXException
  {
    // Holds the characters gathered since the last start tag or finished child.
    String str = text();
    // Non-empty text makes the handler continue with the object ElementFactory.copyEffect returns,
    // instead of the Effect it was given.
    if ((this.effect != null) && (str != null) && (str.length() > 0)) {
      this.effect = ElementFactory.copyEffect(this.effect);
    }
    try
    {
      this.effect.setText(str);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      reportError(localNumberFormatException, "Effect", null, str);
    }
    if (this.listener != null) {
      this.listener.accept(this.effect);
    }
  }
  
  @Override
  public final void startElement(String paramString1, String paramString2, String paramString3, Attributes paramAttributes)
    throws SAXException
  {
    this.elementName = null;
    if ((paramString2 != null) && (paramString2.length() > 0)) {
      this.elementName = paramString2;
    } else {
      this.elementName = paramString3;
    }
    // Drops text collected before this tag, so each child sees only its own content.
    this.length = 0;
    if (this.elementName.equals("Type"))
    {
      // Each child object is created before its read method, which relies on the field being set.
      // The child is attached now, and again at its end tag once its text is set.
      this.type = ElementFactory.obtainTaggedText();
      readType(paramAttributes);
    }
    if (this.elementName.equals("Duration"))
    {
      this.duration = ElementFactory.obtainDuration();
      readDuration(paramAttributes);
    }
    if (this.elementName.equals("Direction"))
    {
      this.direction = ElementFactory.obtainPooledLabel();
      readDirection(paramAttributes);
    }
  }
  
  public EffectHandler(Effect paramEffect, InputSource paramInputSource, ObjectPool paramObjectPool, Hashtable paramHashtable, Attributes paramAttributes, XMLReader paramXMLReader, DefaultHandler paramDefaultHandler)
  {
    if (paramEffect == null) {
      throw new IllegalArgumentException("curElement is null");
    }
    this.pool = paramObjectPool;
    this.handlers = paramHashtable;
    this.previousHandler = paramDefaultHandler;
    this.reader = paramXMLReader;
    this.source = paramInputSource;
    this.effect = paramEffect;
    // Starting 16-char buffer. characters replaces it as text arrives.
    this.buffer = new char[16];
    this.length = 0;
  }
}
