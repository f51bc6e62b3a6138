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
 * SAX handler active inside one Face element. It builds the Color child and gives control back to
 * the previous handler at the Face end tag.
 */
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
   * Rebinds this handler to another Face for reuse. The old buffer is kept, and length 0 means its
   * content is never read.
   */
  public final void reset(Face paramFace, InputSource paramInputSource, ObjectPool paramObjectPool, Hashtable paramHashtable, Attributes paramAttributes, XMLReader paramXMLReader, DefaultHandler paramDefaultHandler)
  {
    if (paramFace == null) {
      throw new IllegalArgumentException("curElement is null");
    }
    this.pool = paramObjectPool;
    this.handlers = paramHashtable;
    this.previousHandler = paramDefaultHandler;
    this.reader = paramXMLReader;
    this.source = paramInputSource;
    this.face = paramFace;
    this.length = 0;
  }
  
  public final void setListener(ObjectSink paramObjectSink)
  {
    this.listener = paramObjectSink;
  }
  
  /**
   * Reads attributes A, B, Flag, G and R of a Color element into the color just created. Each one
   * is parsed separately so the error names the failing attribute. The first failure throws, and
   * later attributes are not read.
   */
  public final void readFace(Attributes paramAttributes)
    throws SAXException
  {
    try
    {
      this.color.setAlpha(paramAttributes.getValue("A"));
    }
    catch (NumberFormatException localNumberFormatException1)
    {
      reportError(localNumberFormatException1, "Face", "A", paramAttributes.getValue("A"));
    }
    try
    {
      this.color.setBlue(paramAttributes.getValue("B"));
    }
    catch (NumberFormatException localNumberFormatException2)
    {
      reportError(localNumberFormatException2, "Face", "B", paramAttributes.getValue("B"));
    }
    try
    {
      this.color.setFlag(paramAttributes.getValue("Flag"));
    }
    catch (NumberFormatException localNumberFormatException3)
    {
      reportError(localNumberFormatException3, "Face", "Flag", paramAttributes.getValue("Flag"));
    }
    try
    {
      this.color.setGreen(paramAttributes.getValue("G"));
    }
    catch (NumberFormatException localNumberFormatException4)
    {
      reportError(localNumberFormatException4, "Face", "G", paramAttributes.getValue("G"));
    }
    try
    {
      this.color.setRed(paramAttributes.getValue("R"));
    }
    catch (NumberFormatException localNumberFormatException5)
    {
      reportError(localNumberFormatException5, "Face", "R", paramAttributes.getValue("R"));
    }
    setColor(this.color);
  }
  
  @Override
  public void setDocumentLocator(Locator paramLocator)
  {
    this.locator = paramLocator;
  }
  
  /**
   * Each chunk grows the buffer to the exact combined size. Example: 4 chars held plus 2 arriving
   * gives a 6-char array.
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
  
  /**
   * Uses the text gathered since the last start tag or finished Color.
   */
  public final void finishFace()
    throws SAXException
  {
    String str = text();
    // Non-empty text makes the handler continue with the object ElementFactory.copyFace returns,
    // instead of the Face it was given.
    if ((this.face != null) && (str != null) && (str.length() > 0)) {
      this.face = ElementFactory.copyFace(this.face);
    }
    try
    {
      this.face.setText(str);
    }
    catch (NumberFormatException localNumberFormatException)
    {
      reportError(localNumberFormatException, "Face", null, str);
    }
    if (this.listener != null) {
      this.listener.accept(this.face);
    }
  }
  
  /**
   * Only Color objects from a nested handler are taken. Anything else is ignored.
   */
  @Override
  public final void accept(Object paramObject)
  {
    if ((paramObject instanceof Color)) {
      setColor((Color)paramObject);
    }
  }
  
  public final void setColor(Color paramColor)
  {
    this.face.setColor(paramColor);
  }
  
  public FaceHandler(Face paramFace, InputSource paramInputSource, ObjectPool paramObjectPool, Hashtable paramHashtable, Attributes paramAttributes, XMLReader paramXMLReader, DefaultHandler paramDefaultHandler)
  {
    if (paramFace == null) {
      throw new IllegalArgumentException("curElement is null");
    }
    this.pool = paramObjectPool;
    this.handlers = paramHashtable;
    this.previousHandler = paramDefaultHandler;
    this.reader = paramXMLReader;
    this.source = paramInputSource;
    this.face = paramFace;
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
    catch (NumberFormatException localNumberFormatException)
    {
      reportError(localNumberFormatException, "Face", null, str);
    }
    // Clears the collected text so it does not carry into the Face's text.
    this.length = 0;
    setColor(this.color);
  }
  
  public final String text()
  {
    return new String(this.buffer, 0, this.length);
  }
  
  @Override
  public final void endElement(String paramString1, String paramString2, String paramString3)
    throws SAXException
  {
    // localName is empty when the parser is not namespace-aware, so the qualified name is used.
    if ((paramString2 == null) || (paramString2.length() <= 0)) {
      paramString2 = paramString3;
    }
    if (paramString2.equals("Face"))
    {
      // The Face reaches the listener before the previous handler takes over later events.
      finishFace();
      this.reader.setContentHandler(this.previousHandler);
    }
    if (paramString2.equals("Color")) {
      finishColor();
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
    // Drops text collected before this tag.
    this.length = 0;
    if (this.elementName.equals("Color"))
    {
      // The color must exist before readFace, which writes into it.
      this.color = ElementFactory.obtainColor();
      readFace(paramAttributes);
    }
  }
}
