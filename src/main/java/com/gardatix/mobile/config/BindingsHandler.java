/*
 * Builds the Node for one Video element from SAX events and passes the finished node to a parent
 * ObjectSink. Character data is gathered into a growable buffer. When a Bindings element starts, a
 * fresh Bindings object is attached to the node, and the reader's events go to a reusable
 * BindingsHandler2 that has this handler as its listener. Bindings returned through accept replace
 * the node's child. At the Video end tag, the text is stored, the parent receives the node, and
 * the reader goes back to the fallback handler.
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

/**
 * SAX handler for a Video element. Nested Bindings elements are handed to a
 * child handler; the finished element is passed to the parent handler.
 *
 */
public class BindingsHandler extends DefaultHandler implements ObjectSink {

	/** The element being filled in */
	private Node element;
	private InputSource source;
	private Hashtable ids;
	private ObjectPool factory;

	/**
	 * Handler that gets the reader's events back once the Video end tag is processed.
	 */
	private DefaultHandler fallbackHandler;
	private XMLReader reader;

	private Bindings bindings;
	private String elementName = null;
	private Locator locator;
	/**
	 * Holds the gathered characters; only the first textLength chars are valid.
	 */
	private char[] textBuffer;
	private int textLength;

	private ObjectSink parent;
	private BindingsHandler2 bindingsHandler;

    public BindingsHandler(Node curElement, InputSource source, ObjectPool factory, Hashtable ids, Attributes attributes, XMLReader xmlReader, DefaultHandler fallbackHandler) {
        super();
        if (curElement == null) {
            throw new IllegalArgumentException("curElement is null");
        }
        else {
            this.factory = factory;
            this.ids = ids;
            this.fallbackHandler = fallbackHandler;
            this.reader = xmlReader;
            this.source = source;
            this.element = curElement;
            this.textBuffer = new char[16];
            this.textLength = 0;
        }
    }

    private final void reportError(Exception e, String elementName, String attributeName, String value) throws SAXException {
        if (this.locator == null) {
            throw new SAXException(e);
        }
        else {
            StringBuffer sb = new StringBuffer(e.getClass().getSimpleName());
            if (elementName != null) {
                sb.append(" on element '");
                sb.append(elementName);
                sb.append("'");
            }

            if (attributeName != null) {
                sb.append(" for attribute '");
                sb.append(attributeName);
                sb.append("'");
            }

            if (value != null) {
                sb.append(" with value '");
                sb.append(value);
                sb.append("'");
            }

            sb.append(" at line ").append(this.locator.getLineNumber());
            throw new SAXException(sb.toString(), e);
        }
    }

    @Override
    public final void accept(Object value) {
        if (value instanceof Bindings) {
            Bindings childElement = (Bindings) value;
            this.setChild(childElement);
        }
    }

    public final void beginBindings(Attributes attributes) {
        this.setChild(this.bindings);
    }

    @Override
    public final void characters(char[] ch, int start, int length) {
        // Each call allocates an array of exactly the combined length: 5 chars then 3 chars gives
        // arrays of 5, then 8. Zero-length calls leave the buffer as it is.
        if (length > 0) {
            char[] newText = new char[this.textLength + length];
            System.arraycopy(this.textBuffer, 0, newText, 0, this.textLength);
            System.arraycopy(ch, start, newText, this.textLength, length);
            this.textBuffer = newText;
            this.textLength += length;
        }
    }

    @Override
    public final void endElement(String uri, String localName, String qName) throws SAXException {
        // Namespace-unaware parsers may report an empty localName, so qName is used instead.
        String curName = localName != null && localName.length() > 0 ? localName : qName;
        if (curName.equals("Video")) {
            this.finishVideo();
            // Runs only after finishVideo returns; if it throws, the content handler is not
            // switched back.
            this.reader.setContentHandler(this.fallbackHandler);
        }
    }

    public final void finishVideo() throws SAXException {
        String text = this.getText();
        // A non-empty text makes the handler store a copy of the node, so the node it was given
        // keeps its earlier text.
        if (this.element != null && text != null && text.length() > 0) {
            this.element = ElementFactory.copyNode(this.element);
        }

        try {
            this.element.setText(text);
        }
        catch (NumberFormatException e) {
            this.reportError(e, "Video", null, text);
        }

        if (this.parent != null) {
            this.parent.accept(this.element);
        }

    }

    public final String getText() {
        return new String(this.textBuffer, 0, this.textLength);
    }

    /**
     * Reuses this instance for another Video element; parent and the cached child handler are
     * kept.
     */
    public final void reset(Node curElement, InputSource source, ObjectPool factory, Hashtable ids, Attributes attributes, XMLReader xmlReader, DefaultHandler backReference) {
        if (curElement == null) {
            throw new IllegalArgumentException("curElement is null");
        }
        else {
            this.factory = factory;
            this.ids = ids;
            this.fallbackHandler = backReference;
            this.reader = xmlReader;
            this.source = source;
            this.element = curElement;
            this.textLength = 0;
        }
    }

    public final void setChild(Bindings childElement) {
        this.element.setChild(childElement);
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        this.locator = locator;
    }

    public final void setParent(ObjectSink currentHandler) {
        this.parent = currentHandler;
    }

    @Override
    public final void startElement(String uri, String localName, String qName, Attributes attributes) {
        this.elementName = null;
        this.elementName = localName != null && localName.length() > 0 ? localName : qName;
        // Characters before any start tag are dropped, so only text after the latest start tag
        // reaches finishVideo.
        this.textLength = 0;
        if (this.elementName.equals("Bindings")) {
            this.bindings = ElementFactory.obtainBindings();
            this.beginBindings(attributes);
            // One child handler is created on first use and reset for each later Bindings element.
            if (this.bindingsHandler == null) {
                this.bindingsHandler = new BindingsHandler2(this.bindings, this.source, this.factory, this.ids, attributes, this.reader, this);
            }
            else {
                this.bindingsHandler.reset(this.bindings, this.source, this.factory, this.ids, attributes, this.reader, this);
            }

            this.bindingsHandler.setListener(this);
            this.bindingsHandler.setDocumentLocator(this.locator);
            // Must come last, so that events inside Bindings go to the child handler only after it
            // is fully set up.
            this.reader.setContentHandler(this.bindingsHandler);
        }

    }
}
