/*
 * Acts as a SAX content handler for a Sources element and the Source children inside it. Each
 * Source start tag obtains a new Source from ElementFactory, reads its Build, FileName, Size and
 * Type attributes, and adds it to the collection. The end tag stores that Source's text and adds
 * it again after removing the earlier entry. At the Sources end tag the collected text goes onto
 * the collection, or onto a copy when text is present. The result is then passed to the parent
 * sink, and the reader switches back to the fallback handler.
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

public class SourceHandler extends DefaultHandler implements ObjectSink {

	private ObjectSink parent;

	private XMLReader reader;

	private DefaultHandler fallbackHandler;

	private ObjectPool pool;

	private Hashtable table;

	private InputSource source;

	private Locator locator;

	/**
	 * This is the collection being filled; finishSources may replace it with a copy.
	 */
	private Sources sources;

	private String elementName = null;

	private char[] buffer;

	private int length;

	// Simple Elements
	private Source currentSource;

	public SourceHandler(Sources curElement, InputSource source,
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
		this.sources = curElement;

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

    public final void finishSources() throws SAXException {
        String text = currentText();
        // With non-empty text the handler switches to a copy of the collection. The copy gets the
        // text and goes to the parent, while the original is left as it was.
        if (this.sources != null && text != null && text.length() > 0) {
            this.sources = ElementFactory.copySources(this.sources);
        }
        try {
            this.sources.setText(text);
        } catch (NumberFormatException e) {
            throwParseError(e, "Sources", null, text);
        }

        if (parent != null) {
            parent.accept(sources);
        }
    }

	public final void setParent(ObjectSink parent) {
		this.parent = parent;
	}

	/**
	 * readSourceAttributes and finishSource both call this for the same currentSource, and each call
	 * removes currentSource before adding the given Source.
	 */
	public final void addSource(Source source) {
		sources.remove(this.currentSource);
		sources.add(source);
	}

	/**
	 * Reuses the handler. Only the text length is cleared; parent, locator and currentSource are kept.
	 */
	public final void reset(Sources curElement, InputSource source,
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
		this.sources = curElement;

		length = 0;
	}

	public final String currentText() {
		return new String(buffer, 0, length);
	}

	@Override
	public final void characters(char[] chars, int start, int count) {
		if (count > 0) {
			char[] buf = buffer;
			// Grows the array to exactly the new total and copies the old characters, then the new
			// ones; after "ab" and then "cd", the buffer is 4 chars long and holds "abcd".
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

		if (name.equals("Sources")) {
			finishSources();
			// Restores the previous content handler so that it parses the rest of the document.
			reader.setContentHandler(fallbackHandler);
		}

		if (name.equals("Source")) {
			finishSource();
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

		// Attributes are read at the start tag and the text at the end tag, both on the same
		// currentSource.
		if (elementName.equals("Source")) {
		    this.currentSource = ElementFactory.obtainSource();
            readSourceAttributes(attributes);
		}
	}

	@Override
	public final void accept(Object object) {
	    
		if (object instanceof Source)
			addSource((Source) object);
	}


	public final void finishSource() throws SAXException {
        String text = currentText();
        try {
            // The text is whatever arrived since the most recent start tag, because every start
            // tag resets length.
            this.currentSource.setText(text);
        } catch (NumberFormatException e) {
            throwParseError(e, "Sources", null, text);
        }
        
        // Clearing length here keeps the Source's text from being counted again in the Sources
        // text.
        length = 0;
        
		addSource(this.currentSource);
    }

    public final void readSourceAttributes(Attributes attributes)
            throws SAXException {
        try {
            // Each attribute is read separately. A missing attribute gives null; for Build and
            // Size the setters treat that as no change, while FileName and Type are set to null.
            currentSource.setBuild(attributes.getValue("Build"));
        } catch (NumberFormatException e) {
            throwParseError(e, "Sources", "Build", attributes.getValue("Build"));
        }

        try {
            currentSource.setFileName(attributes.getValue("FileName"));
        } catch (NumberFormatException e) {
            throwParseError(e, "Sources", "FileName", attributes.getValue("FileName"));
        }

        try {
            // A Size such as "12k" fails integer parsing and is reported with the attribute name
            // and the raw value.
            currentSource.setSize(attributes.getValue("Size"));
        } catch (NumberFormatException e) {
            throwParseError(e, "Sources", "Size", attributes.getValue("Size"));
        }

        try {
            currentSource.setType(attributes.getValue("Type"));
        } catch (NumberFormatException e) {
            throwParseError(e, "Sources", "Type", attributes.getValue("Type"));
        }

        // The Source is added before its text is known; finishSource later puts it back with the
        // text set.
        addSource(currentSource);
    }

}
