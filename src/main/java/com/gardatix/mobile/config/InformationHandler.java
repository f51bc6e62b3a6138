/*
 * Reads the children of an Information element from SAX events and attaches each value to one
 * Element. For each of ToolName, ToolVersion, Date, Author and Notes, startElement takes a holder
 * from ElementFactory and attaches it at once; characters buffers the text, and endElement writes
 * that text into the holder and attaches it again. When Information closes, finishInformation
 * hands the element to the listener, and then the reader is given previousHandler back. The buffer
 * length is cleared at every start tag and at every child end tag, so getText sees only the text
 * that has arrived since then.
 */
package com.gardatix.mobile.config;

import java.util.Hashtable;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class InformationHandler
  extends DefaultHandler
  implements ObjectSink
{
  private ObjectSink listener;
  private DefaultHandler previousHandler;
  private XMLReader reader;
  private InputSource inputSource;
  private Locator locator;
  private RecycledText toolName;
  private RecycledLabel toolVersion;
  private PooledText date;
  private RecycledValue author;
  private Element element;
  /**
   * buf and length hold the character data buffered for the current element, and only the first
   * length chars of buf are valid.
   */
  private String elementName = null; private lib.util.pool.ObjectPool pool; private Hashtable table; private char[] buf; private int length;
  private Font notes;

  public InformationHandler(Element element, InputSource inputSource, lib.util.pool.ObjectPool pool, Hashtable table, Attributes attributes, XMLReader reader, DefaultHandler previousHandler) {
    if (element == null) {
      throw new IllegalArgumentException("curElement is null");
    }
    this.pool = pool;
    this.table = table;
    this.previousHandler = previousHandler;
    this.reader = reader;
    this.inputSource = inputSource;
    this.element = element;
    // This 16-char array is replaced on the first characters call with a non-zero count, because
    // every such call allocates an array of exactly length + count.
    this.buf = new char[16];
    this.length = 0;
  }

  private final void reportError(Exception exception, String elementName, String attributeName, String value)
    throws SAXException
  {
    if (this.locator == null) {
      throw new SAXException(exception);
    }
    StringBuffer message = new StringBuffer(exception.getClass().getSimpleName());
    if (elementName != null) {
      message.append(" on element '").append(elementName).append("'");
    }
    if (attributeName != null) {
      message.append(" for attribute '").append(attributeName).append("'");
    }
    if (value != null) {
      message.append(" with value '").append(value).append("'");
    }
    message.append(" at line ").append(this.locator.getLineNumber());
    throw new SAXException(message.toString(), exception);
  }

  @Override
  public void setDocumentLocator(Locator locator) {
    this.locator = locator;
  }

  @Override
  public final void startElement(String uri, String localName, String qName, Attributes attributes)
  {
    this.elementName = null;
    if ((localName != null) && (localName.length() > 0)) {
      this.elementName = localName;
    } else {
      this.elementName = qName;
    }
    // Drops any text buffered before this start tag, so a parent's text that comes before its
    // first child never reaches getText.
    this.length = 0;

    if (this.elementName.equals("ToolName")) {
      this.toolName = ElementFactory.obtainRecycledText();
      readToolName(attributes);
    }

    if (this.elementName.equals("ToolVersion")) {
      this.toolVersion = ElementFactory.obtainRecycledLabel();
      readToolVersion(attributes);
    }

    if (this.elementName.equals("Date")) {
      this.date = ElementFactory.obtainPooledText();
      readDate(attributes);
    }

    if (this.elementName.equals("Author")) {
      this.author = ElementFactory.obtainRecycledValue();
      readAuthor(attributes);
    }

    if (this.elementName.equals("Notes")) {
      this.notes = ElementFactory.obtainFont();
      readNotes(attributes);
    }
  }

  @Override
  public final void characters(char[] ch, int start, int count)
  {
    if (count > 0) {
      // grow the buffer and append the new characters
      char[] previous = this.buf;
      // Grows to exactly the new size and copies the earlier chars each time; after chunks of 2
      // and 3 chars, buf has length 2 and then 5.
      this.buf = new char[this.length + count];
      System.arraycopy(previous, 0, this.buf, 0, this.length);
      System.arraycopy(ch, start, this.buf, this.length, count);
      this.length += count;
    }
  }

  @Override
  public final void endElement(String uri, String localName, String qName)
    throws SAXException
  {
    // Falls back to qName when the parser supplies no local name, which matches the choice made in
    // startElement.
    if ((localName == null) || (localName.length() <= 0))
    {
      localName = qName;
    }

    // If finishInformation throws, the switch back is skipped and the reader keeps this handler.
    if (localName.equals("Information")) {
      finishInformation();
      this.reader.setContentHandler(this.previousHandler);
    }

    if (localName.equals("ToolName")) {
      finishToolName();
    }

    if (localName.equals("ToolVersion")) {
      finishToolVersion();
    }

    if (localName.equals("Date")) {
      finishDate();
    }

    if (localName.equals("Author")) {
      finishAuthor();
    }

    if (localName.equals("Notes")) {
      finishNotes();
    }
  }

  /**
   * The listener receives the finished Element from finishInformation; when no listener is set,
   * the result is not passed anywhere.
   */
  public final void setListener(ObjectSink listener)
  {
    this.listener = listener;
  }

  /**
   * Binds the handler to new parsing state as the constructor does, but keeps the existing buf
   * array, listener, locator and child holders.
   */
  public final void reinitialize(Element element, InputSource inputSource, lib.util.pool.ObjectPool pool, Hashtable table, Attributes attributes, XMLReader reader, DefaultHandler previousHandler) {
    if (element == null) {
      throw new IllegalArgumentException("curElement is null");
    }
    this.pool = pool;
    this.table = table;
    this.previousHandler = previousHandler;
    this.reader = reader;
    this.inputSource = inputSource;
    this.element = element;
    this.length = 0;
  }

  /**
   * Routes an object to the matching setter by its runtime type. Each check is a separate test,
   * and an object of none of the five types is ignored.
   */
  @Override
  public final void accept(Object object)
  {
    if ((object instanceof RecycledText)) {
      setToolName((RecycledText)object);
    }
    if ((object instanceof RecycledLabel)) {
      setToolVersion((RecycledLabel)object);
    }
    if ((object instanceof PooledText)) {
      setDate((PooledText)object);
    }
    if ((object instanceof RecycledValue)) {
      setAuthor((RecycledValue)object);
    }
    if ((object instanceof Font))
      setNotes((Font)object);
  }

  /**
   * Uses whatever text was buffered after the last child closed. If that text is non-empty, the
   * element is first replaced by ElementFactory.copyElement, and the copy gets the text and goes
   * to the listener; with empty text, the original element gets the empty text and is sent.
   */
  public final void finishInformation() throws SAXException {
    String str = getText();
    if ((this.element != null) && (str != null) &&
      (str.length() > 0)) {
      this.element = ElementFactory.copyElement(this.element);
    }
    try
    {
      // A NumberFormatException from setText becomes a SAXException through reportError, so in
      // that case the listener is not called.
      this.element.setText(str);
    } catch (NumberFormatException e) {
      reportError(e, "Information", null, str);
    }
    if (this.listener != null)
    {
      this.listener.accept(this.element);
    }
  }

  public final void setNotes(Font font)
  {
    this.element.setNotes(font);
  }

  public final void setToolName(RecycledText recycledText)
  {
    this.element.setToolName(recycledText);
  }

  public final void setToolVersion(RecycledLabel value) {
    this.element.setToolVersion(value);
  }

  public final void setAuthor(RecycledValue recycledValue)
  {
    this.element.setAuthor(recycledValue);
  }

  public final void setDate(PooledText pooledText)
  {
    this.element.setDate(pooledText);
  }

  /**
   * Writes the buffered text into the holder, clears the buffer and attaches the holder again;
   * readToolName had already attached this same object at the start tag.
   */
  public final void finishToolName() throws SAXException {
    String str = getText();
    try
    {
      this.toolName.setText(str);
    } catch (NumberFormatException e) {
      reportError(e, "Information", null, str);
    }
    // Clearing here keeps this child's text out of the next getText call, including the one made
    // by finishInformation.
    this.length = 0;
    setToolName(this.toolName);
  }

  public final void readToolName(Attributes attributes)
  {
    setToolName(this.toolName);
  }

  public final void readToolVersion(Attributes attributes)
  {
    setToolVersion(this.toolVersion);
  }

  public final void finishToolVersion() throws SAXException {
    String str = getText();
    try
    {
      this.toolVersion.setText(str);
    } catch (NumberFormatException e) {
      reportError(e, "Information", null, str);
    }
    this.length = 0;
    setToolVersion(this.toolVersion);
  }

  public final void readDate(Attributes attributes)
  {
    setDate(this.date);
  }

  public final void finishDate() throws SAXException {
    String str = getText();
    try
    {
      this.date.setText(str);
    } catch (NumberFormatException e) {
      reportError(e, "Information", null, str);
    }
    this.length = 0;
    setDate(this.date);
  }

  public final void readAuthor(Attributes attributes)
  {
    setAuthor(this.author);
  }

  public final void finishAuthor() throws SAXException {
    String str = getText();
    try
    {
      this.author.setText(str);
    } catch (NumberFormatException e) {
      reportError(e, "Information", null, str);
    }
    this.length = 0;
    setAuthor(this.author);
  }

  public final void readNotes(Attributes attributes)
  {
    setNotes(this.notes);
  }

  public final void finishNotes() throws SAXException {
    String str = getText();
    try
    {
      this.notes.setText(str);
    } catch (NumberFormatException e) {
      reportError(e, "Information", null, str);
    }
    this.length = 0;
    setNotes(this.notes);
  }

  /**
   * Builds a new String from the first length chars, so an element with no character data gives
   * the empty string.
   */
  public final String getText()
  {
    return new String(this.buf, 0, this.length);
  }
}
