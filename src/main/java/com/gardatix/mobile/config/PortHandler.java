/*
 * Acts as a SAX content handler that takes over while a Setting element is parsed and fills in a
 * Screen. Each Port start tag gets a Component from ElementFactory. That Component is set on the
 * screen at once, and set again after its text is stored at the end tag. At the Setting end tag
 * the collected text goes onto the screen (onto a copy when text is present), the screen is passed
 * to the parent sink, and the reader switches back to the fallback handler. Character data
 * collects in a growing char array that every start tag empties.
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

public class PortHandler extends DefaultHandler implements ObjectSink {

	private ObjectSink parent;

	private XMLReader reader;

	private DefaultHandler fallbackHandler;

	private ObjectPool pool;

	private Hashtable table;

	private InputSource source;

	private Locator locator;

	/**
	 * This is the Screen being built; finishSetting may swap it for a copy.
	 */
	private Screen element;

	private String elementName = null;

	/**
	 * Holds the collected character data; only the first length chars are valid.
	 */
	private char[] buffer;

	private int length;

	// Simple Elements
	private Component port;

	public PortHandler(Screen curElement, InputSource source, ObjectPool pool,
			Hashtable table, Attributes attributes, XMLReader reader,
			DefaultHandler fallbackHandler) {
		if (curElement == null) {
			throw new IllegalArgumentException("curElement is null");
		}

		this.pool = pool;
		this.table = table;
		this.fallbackHandler = fallbackHandler;
		this.reader = reader;
		this.source = source;
		this.element = curElement;

		buffer = new char[16];
		length = 0;
	}

	// Error handling methods
	private final void throwParseError(Exception e, String element,
			String attribute, String value) throws SAXException {
		if (locator == null) {
			throw new SAXException(e);
		} else {
			StringBuffer buf = new StringBuffer();
			buf.append(e.getClass().getSimpleName());
			if (element != null) {
				buf.append(" on element '");
				buf.append(element);
				buf.append("'");
			}
			if (attribute != null) {
				buf.append(" for attribute '");
				buf.append(attribute);
				buf.append("'");
			}
			if (value != null) {
				buf.append(" with value '");
				buf.append(value);
				buf.append("'");
			}
			buf.append(" at line ").append(locator.getLineNumber());
			throw new SAXException(buf.toString(), e);
		}
	}

	public final void finishSetting() throws SAXException {
		String text = currentText();
		// Non-empty text makes the handler work on a copy of the screen, so the text is set on
		// that copy and the copy is what the parent receives.
		if (this.element != null && text != null && text.length() > 0) {
			this.element = ElementFactory.copyScreen(this.element);
		}
		try {
			this.element.setText(text);
		} catch (NumberFormatException e) {
			throwParseError(e, "Setting", null, text);
		}

		if (parent != null) {
			parent.accept(element);
		}
	}

	public final void setParent(ObjectSink parent) {
		this.parent = parent;
	}

	public final void addPort(Component port) {



		this.element.setComponent(port);
	}

	public final void reset(Screen curElement, InputSource source,
			ObjectPool pool, Hashtable table, Attributes attributes,
			XMLReader reader, DefaultHandler fallbackHandler) {
		// Unlike the constructor, reset keeps the current buffer array, the parent and the
		// locator, and clears only the length.
		if (curElement == null) {
			throw new IllegalArgumentException("curElement is null");
		}

		this.pool = pool;
		this.table = table;
		this.fallbackHandler = fallbackHandler;
		this.reader = reader;
		this.source = source;
		this.element = curElement;

		length = 0;
	}

	public final String currentText() {
		return new String(buffer, 0, length);
	}

	@Override
	public final void characters(char[] chars, int start, int count) {
		if (count > 0) {
			char[] buf = buffer;
			// The array is regrown to exactly length plus count on every call; with 3 chars held
			// and 4 arriving, a 7-char array receives both.
			buffer = new char[length + count];
			System.arraycopy(buf, 0, buffer, 0, length);
			System.arraycopy(chars, start, buffer, length, count);
			length = length + count;
		}
	}

	@Override
	public final void endElement(String namespaceURI, String localName,
			String qName) throws SAXException {
		String name = qName;
		if ((localName != null) && (localName.length() > 0))
			name = localName;

		if (name.equals("Setting")) {
			finishSetting();
			// Hands later SAX events back to the handler that was active before this one.
			reader.setContentHandler(fallbackHandler);
		}

        if (name.equals("Port")) {
            finishPort();
        }
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public final void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) {
		this.elementName = null;
		if ((localName != null) && (localName.length() > 0)) {
			elementName = localName;
		} else {
			elementName = qName;
		}

		// Whenever a new element starts, reset the buffer.
		length = 0;
		
        if (elementName.equals("Port")) {
        	this.port = ElementFactory.obtainComponent();
            beginPort(attributes);
        }
	}

	public final void beginPort(Attributes attributes) {
		addPort(this.port);
	}

	@Override
	public final void accept(Object object) {
	    
		if (object instanceof Component)
			addPort((Component) object);
	}


	public final void finishPort() throws SAXException {
        String text = currentText();
        try {
            this.port.setText(text);
        } catch (NumberFormatException e) {
            throwParseError(e, "Port", null, text);
        }
        
        length = 0;
        
		addPort(this.port);
    }
}
