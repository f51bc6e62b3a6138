/*
 * Handles SAX events while a ContentArea element is being read. It gathers the element's character
 * data and turns each nested Control start tag into a Control filled from its attributes. It then
 * hands parsing of that Control's body to a ControlElementHandler by switching the reader's
 * content handler. Controls passed back through accept replace the placeholder in the area's child
 * list. At the ContentArea end tag it stores the text, passes the area to the parent sink and
 * gives the reader back to the fallback handler.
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

public class ContentAreaHandler
    extends DefaultHandler
    implements ObjectSink {
  private ObjectSink parent;
  private ControlElementHandler controlHandler;
  private String tagName = null;
  private Control control;
  private ContentArea contentArea;
  private ObjectPool stack;
  private Hashtable lookup;
  private DefaultHandler fallbackHandler;
  private XMLReader reader;
  private InputSource input;
  /**
   * Character data gathered since the last start tag; only the first length chars are valid.
   */
  private char[] buffer;
  private int length;
  private Locator locator;

  public void setDocumentLocator(Locator locator)
  {
  	this.locator = locator;
  }
  
  private final void reportError(Exception exception, String element, String attribute,
      String value) throws SAXException {
    if (locator == null) {
      SAXException e = new SAXException(exception);
      throw e;
    }

    StringBuffer message = new StringBuffer(exception.getClass().getSimpleName());

    if (null != element)
      message.append(" on element '").append(element).append("'");
    if (null != attribute)
      message.append(" for attribute '").append(attribute).append("'");
    if (null != value)
      message.append(" with value '").append(value).append("'");

    message.append(" at line ").append(locator.getLineNumber());
    SAXException e = new SAXException(message.toString(), exception);
    throw e;
  }
  public ContentAreaHandler(ContentArea curElement, InputSource input, ObjectPool stack,
                            Hashtable lookup, Attributes attrs, XMLReader reader, DefaultHandler fallbackHandler) {
    super();
    if (curElement == null)
      throw new IllegalArgumentException("curElement is null");

    this.stack = stack;
    this.lookup = lookup;
    this.fallbackHandler = fallbackHandler;
    this.reader = reader;
    this.input = input;
    contentArea = curElement;
    buffer = new char[16];
    length = 0;
  }

  public final void finishContentArea() throws SAXException {
    // Holds only the characters that arrived after the last start tag this handler saw, because
    // startElement clears the length.
    String text = getText();
    // non-empty text is stored on a copy of the content area
    if ( ( null != contentArea ) && ( null != text ) && ( text.length() > 0 ) )
      contentArea = ElementFactory.copyContentArea(contentArea);
    try {
      contentArea.setText(text);
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", null, text);
    }

    // Without a parent sink, the finished area is not delivered anywhere.
    if ( ( null != parent )  ) {
      parent.accept(contentArea);
    }

  }

  public final void setParent(ObjectSink newParent) {
    parent = newParent;
  }

  public final void reinitialize(ContentArea curElement, InputSource input,
                                 ObjectPool stack, Hashtable lookup,
                                 Attributes attrs, XMLReader reader,
                                 DefaultHandler fallbackHandler) {
    if (curElement == null)
      throw new IllegalArgumentException("curElement is null");

    this.stack = stack;
    this.lookup = lookup;
    this.fallbackHandler = fallbackHandler;
    this.reader = reader;
    this.input = input;
    contentArea = curElement;
    // Clearing length drops the previous element's text but keeps the buffer; parent, control and
    // the child handler keep their values.
    length = 0;
  }

  public final void addControl(Control newControl) {
    // Removing the current control first means it is replaced, not duplicated, when it has already
    // been added by readAttributes and is then delivered through accept.
    contentArea.removeChild(control);
    contentArea.addChild(newControl);
  }
  @Override
  public final void accept(Object child) {
    if (child instanceof Control)
      addControl((Control)child);
  }
  public final void readAttributes(Attributes attrs) throws SAXException {
    try {
      // Each attribute has its own try, so a bad value is reported under its own name; reportError
      // throws, so parsing stops at the first bad attribute.
      control.setAnchoring(attrs.getValue("Anchoring"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "Anchoring", attrs.getValue("Anchoring"));
    }
    try {
      control.setContentHeight(attrs.getValue("ContentHeight"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "ContentHeight", attrs.getValue("ContentHeight"));
    }
    try {
      control.setContentWidth(attrs.getValue("ContentWidth"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "ContentWidth", attrs.getValue("ContentWidth"));
    }
    try {
      control.setDebug(attrs.getValue("Debug"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "Debug", attrs.getValue("Debug"));
    }
    try {
      control.setKeyClick(attrs.getValue("KeyClick"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "KeyClick", attrs.getValue("KeyClick"));
    }
    try {
      control.setName(attrs.getValue("Name"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "Name", attrs.getValue("Name"));
    }
    try {
      control.setReference(attrs.getValue("Reference"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "Reference", attrs.getValue("Reference"));
    }
    try {
      control.setSupportsPaging(attrs.getValue("SupportsPaging"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "SupportsPaging", attrs.getValue("SupportsPaging"));
    }
    try {
      control.setTransition(attrs.getValue("Transition"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "Transition", attrs.getValue("Transition"));
    }
    try {
      control.setTransitionDuration(attrs.getValue("TransitionDuration"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "TransitionDuration", attrs.getValue("TransitionDuration"));
    }
    try {
      control.setType(attrs.getValue("Type"));
    } catch (NumberFormatException nfe) {
      reportError(nfe, "ContentArea", "Type", attrs.getValue("Type"));
    }
    // The control joins the area as soon as its attributes are read, before its body is parsed.
    addControl(control);
  }

  public final String getText() {
    return new String(buffer, 0, length);
  }

  public final void characters(char[] ch, int start, int length) {
    if (length > 0) {
      char[] temp = buffer;
      // The array is reallocated to the exact new size on every call; for example, 3 chars held
      // plus 4 arriving gives a 7-char array with the old 3 first.
      buffer = new char[this.length + length];
      System.arraycopy(temp, 0, buffer, 0, this.length);
      System.arraycopy(ch, start, buffer, this.length, length);
      this.length += length;
    }
  }

  public final void endElement(String uri, String localName,
                               String name) throws SAXException {
    // A namespace-aware reader supplies localName; otherwise the qualified name is used.
    if ( ( null != localName ) && ( localName.length() > 0 ) )
      name = localName;

    if (name.equals("ContentArea")) {
      finishContentArea();
      // The handler is switched back only after finishContentArea has delivered the area, so later
      // events go to the fallback handler.
      reader.setContentHandler(fallbackHandler);
    }
  }

  public final void startElement(String uri, String localName, String name,
                                 Attributes attrs) throws SAXException {
    tagName = null;
    if ( ( null != localName ) && ( localName.length() > 0 ) )
      tagName = localName;
    else
      tagName = name;

    // Text seen before a nested start tag is discarded here.
    length = 0;
    if (tagName.equals("Control")) {
      control = ElementFactory.obtainControl();
      readAttributes(attrs);
      // One ControlElementHandler is created on the first Control and reset for the later ones.
      if (controlHandler == null) {
        controlHandler = new ControlElementHandler(
            control, input, stack, lookup, attrs, reader, this);
      } else {
        controlHandler.reset(control, input, stack, lookup, attrs, reader,
                             this);
      }
      controlHandler.setParentHandler(this);
      controlHandler.setDocumentLocator(locator);
      // From here on, the reader sends events to the control handler, not to this one.
      reader.setContentHandler(controlHandler);

    }
  }
}
