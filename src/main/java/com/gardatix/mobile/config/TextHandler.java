/*
 * Acts as a SAX content handler for a Text element and its Bindings and Color children. A Bindings
 * start tag obtains a Bindings, attaches it to the Text, and hands parsing to a BindingsHandler2
 * with this handler as its fallback and listener. That BindingsHandler2 is created once and reset
 * for later uses. A Color start tag obtains a Color, reads its A, B, Flag, G and R attributes, and
 * attaches it; the end tag stores its text and attaches it again. At the Text end tag the
 * collected text is stored (on a copy when non-empty), the Text is passed to the parent sink, and
 * the reader returns to the fallback handler.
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

public class TextHandler extends DefaultHandler implements ObjectSink {

	private ObjectSink parent;

	private XMLReader reader;

	private DefaultHandler fallbackHandler;

	private ObjectPool pool;

	private Hashtable table;

	private InputSource source;

	private Locator locator;

	/**
	 * This is the Text being built; finishText may replace it with a copy.
	 */
	private Text text;

	private String elementName = null;

	private char[] buffer;

	private int length;

	// Abstract Elements
	private Bindings bindings;

	private Color colorModel;

	// Complex Elements
	private BindingsHandler2 bindingsHandler;

	public TextHandler(Text curElement, InputSource source, ObjectPool pool,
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
		this.text = curElement;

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

	public final void finishText() throws SAXException {
		String text = currentText();
		// Non-empty text switches the handler to a copy of the Text, so the copy gets the text and
		// is what the parent receives.
		if (this.text != null && text != null && text.length() > 0) {
			this.text = ElementFactory.copyText(this.text);
		}
		try {
			this.text.setText(text);
		} catch (NumberFormatException e) {
			throwParseError(e, "Text", null, text);
		}

		if (parent != null) {
			parent.accept(this.text);
		}
	}

	public final void setParent(ObjectSink parent) {
		this.parent = parent;
	}

	public final void reset(Text curElement, InputSource source,
			ObjectPool pool, Hashtable table, Attributes attributes,
			XMLReader reader, DefaultHandler fallbackHandler) {
		if (curElement == null) {
			throw new IllegalArgumentException("curElement is null");
		}

		this.pool = pool;
		this.table = table;
		this.fallbackHandler = fallbackHandler;
		this.reader = reader;
		this.source = source;
		this.text = curElement;

		// Only the length is cleared; the parent, the locator and the child handler are kept for
		// reuse.
		length = 0;
	}

	public final String currentText() {
		return new String(buffer, 0, length);
	}

	@Override
	public final void characters(char[] chars, int start, int count) {
		if (count > 0) {
			char[] buf = buffer;
			// Each call allocates an array of exactly length plus count; with 10 chars held and 5
			// more arriving, the result is a 15-char array.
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

		if (name.equals("Text")) {
			finishText();
			reader.setContentHandler(fallbackHandler);
		}

        if (name.equals("Color")) {
            finishColor();
        }
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public final void startElement(String namespaceURI, String localName,
			String qName, Attributes attributes) throws SAXException {
		this.elementName = null;
		if ((localName != null) && (localName.length() > 0)) {
			elementName = localName;
		} else {
			elementName = qName;
		}

		// Whenever a new element starts, reset the buffer.
		length = 0;

        // After setContentHandler, the reader delivers further events to bindingsHandler, which
        // was given this handler as its fallback.
        if (elementName.equals("Bindings")) {
            this.bindings = ElementFactory.obtainBindings();
            beginBindings(attributes);
            // The child handler is built once and then reset, so one instance serves every
            // Bindings element this handler meets.
            if (bindingsHandler == null) {
                bindingsHandler = new BindingsHandler2(this.bindings, this.source, this.pool, this.table, attributes, this.reader, this);
            } else {
                bindingsHandler.reset(this.bindings, this.source, this.pool, this.table, attributes, this.reader, this);
            }
            bindingsHandler.setListener(this);
            bindingsHandler.setDocumentLocator(this.locator);
            this.reader.setContentHandler(bindingsHandler);
        }

        if (elementName.equals("Color")) {
        	// The Color is attached to the Text at once in readColorAttributes, and again in
        	// finishColor after its text is set.
        	this.colorModel = ElementFactory.obtainColor();
            readColorAttributes(attributes);
        }
	}

	public final void beginBindings(Attributes attributes) {
		addBindings(bindings);
	}

	public final void addBindings(Bindings bindings) {



		text.setBindings(bindings);
	}

	public final void addColor(Color color) {

		text.setColor(color);
	}

	@Override
	public final void accept(Object object) {
	    
		// Bindings and Color objects are attached to the Text; objects of any other type are
		// ignored.
		if (object instanceof Bindings)
			addBindings((Bindings) object);
		if (object instanceof Color)
			addColor((Color) object);
	}


	public final void finishColor() throws SAXException {
        String text = currentText();
        try {
            this.colorModel.setText(text);
        } catch (NumberFormatException e) {
            throwParseError(e, "Text", null, text);
        }
        
        // Clearing length keeps the Color's text from being counted again in the Text's own text.
        length = 0;
        
		addColor(this.colorModel);
    }

    public final void readColorAttributes(Attributes attributes)
            throws SAXException {
        try {
            // Each attribute has its own try, so a failure names the exact attribute, such as A,
            // along with its raw value; a missing attribute is passed on as null.
            colorModel.setAlpha(attributes.getValue("A"));
        } catch (NumberFormatException e) {
            throwParseError(e, "Text", "A", attributes.getValue("A"));
        }

        try {
            colorModel.setBlue(attributes.getValue("B"));
        } catch (NumberFormatException e) {
            throwParseError(e, "Text", "B", attributes.getValue("B"));
        }

        try {
            colorModel.setFlag(attributes.getValue("Flag"));
        } catch (NumberFormatException e) {
            throwParseError(e, "Text", "Flag", attributes.getValue("Flag"));
        }

        try {
            colorModel.setGreen(attributes.getValue("G"));
        } catch (NumberFormatException e) {
            throwParseError(e, "Text", "G", attributes.getValue("G"));
        }

        try {
            colorModel.setRed(attributes.getValue("R"));
        } catch (NumberFormatException e) {
            throwParseError(e, "Text", "R", attributes.getValue("R"));
        }

        addColor(colorModel);
    }
}
