/*
 * Collects VisualStyle elements into a VisualStyles container from SAX events. For each
 * VisualStyle start tag it obtains a new Settings, applies the Mode and State attributes, and adds
 * the Settings to the container. It then switches the reader to a VisualStyleHandler, created once
 * and reset afterwards, with this handler as parent and fallback. When that handler finishes it
 * passes the Settings back through accept, which swaps it in for the instance added earlier. At
 * the VisualStyles end tag the container, copied when text was gathered, goes to the parent sink
 * and the reader returns to the fallback handler.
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

public class VisualStylesHandler extends DefaultHandler implements ObjectSink {

	private Locator locator;

	private ObjectSink parent;

	/**
	 * Settings most recently started; replaceChild removes this instance before adding the
	 * incoming one.
	 */
	private Settings visualStyle;

	private VisualStyleHandler visualStyleHandler;

	private String elementName = null;

	private ObjectPool store;

	private Hashtable references;

	private DefaultHandler fallbackHandler;

	private XMLReader reader;

	private InputSource source;

	private VisualStyles visualStyles;

	private char[] textBuffer;

	private int textLength;

	public VisualStylesHandler(VisualStyles visualStyles, InputSource source, ObjectPool pool,
			Hashtable references, Attributes attribs, XMLReader reader, DefaultHandler fallbackHandler) {

		if (visualStyles == null)
			throw new IllegalArgumentException("curElement is null");

		this.store = pool;
		this.references = references;
		this.fallbackHandler = fallbackHandler;
		this.reader = reader;
		this.source = source;
		this.visualStyles = visualStyles;
		textBuffer = new char[16];
		textLength = 0;
	}

	private final void reportError(Exception ex, String element, String attrib, String attribVal)
			throws SAXException {

		if (locator == null) {
			// without a locator no line number can be reported
			throw new SAXException(ex);
		}

		StringBuffer message = new StringBuffer(ex.getClass().getSimpleName());

		if (element != null) {
			message.append(" on element '");
			message.append(element);
			message.append("'");
		}

		if (attrib != null) {
			message.append(" for attribute '");
			message.append(attrib);
			message.append("'");
		}

		if (attribVal != null) {
			message.append(" with value '");
			message.append(attribVal);
			message.append("'");
		}

		message.append(" at line ");
		message.append(locator.getLineNumber());

		throw new SAXException(message.toString(), ex);
	}

	/**
	 * The text is what arrived since the last start tag seen here; non-empty text replaces the
	 * container with a copy from ElementFactory.copyVisualStyles before the text is set and the
	 * container is passed to the parent.
	 */
	public final void endVisualStyles() throws SAXException {

		String text = currentText();

		if (visualStyles != null && text != null && text.length() > 0) {
			visualStyles = ElementFactory.copyVisualStyles(visualStyles);
		}

		try {
			visualStyles.setText(text);
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyles", null, text);
		}

		if (parent != null)
			parent.accept(visualStyles);
	}

	public final void setParent(ObjectSink parent) {
		this.parent = parent;
	}

	/**
	 * Swaps the current Settings for img. When the VisualStyleHandler returns a copy, the original
	 * entry is removed and the copy appended; when img is the same object, it is removed and
	 * re-added at the end, so the list holds it only once.
	 */
	public final void replaceChild(Settings img) {
		visualStyles.removeChild(visualStyle);
		visualStyles.addChild(img);
	}

	public final void reset(VisualStyles visualStyles, InputSource source, ObjectPool pool, Hashtable references,
			Attributes attribs, XMLReader reader, DefaultHandler fallbackHandler) {

		if (visualStyles == null)
			throw new IllegalArgumentException("curElement is null");

		this.store = pool;
		this.references = references;
		this.fallbackHandler = fallbackHandler;
		this.reader = reader;
		this.source = source;
		this.visualStyles = visualStyles;
		textLength = 0;
	}

	@Override
	public final void accept(Object child) {

		if (child instanceof Settings)
			replaceChild((Settings) child);
	}

	/**
	 * Adds the new Settings right away, so it is in the container before the VisualStyleHandler
	 * reports back; the first setter that throws NumberFormatException ends parsing and skips the
	 * rest.
	 */
	public final void readVisualStyle(Attributes attribs) throws SAXException {

		try {
			visualStyle.setPriority(attribs.getValue("Mode"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyles", "Mode", attribs.getValue("Mode"));
		}

		try {
			visualStyle.setOrder(attribs.getValue("State"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyles", "State", attribs.getValue("State"));
		}

		replaceChild(visualStyle);
	}

	public final String currentText() {
		return new String(textBuffer, 0, textLength);
	}

	@Override
	public final void characters(char[] ch, int start, int length) {
		if (length > 0) {
			char[] tmpBuffer = textBuffer;
			textBuffer = new char[textLength + length];
			System.arraycopy(tmpBuffer, 0, textBuffer, 0, textLength);
			System.arraycopy(ch, start, textBuffer, textLength, length);
			textLength += length;
		}
	}

	@Override
	public final void endElement(String namespaceURI, String localName, String qName) throws SAXException {

		String finalVal = (localName == null || localName.length() <= 0)
				? qName
				: localName;

		// VisualStyle end tags go to the VisualStyleHandler, which then hands the reader back here
		// because it was given this handler as fallback, so only the container's own end tag is
		// acted on.
		if (finalVal.equals("VisualStyles")) {
			endVisualStyles();
			reader.setContentHandler(fallbackHandler);
		}
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	@Override
	public final void startElement(String namespaceURI, String localName, String qName, Attributes attribs)
			throws SAXException {

		// get proper element name
		elementName = null;
		if (localName != null && localName.length() > 0)
			elementName = localName;
		else
			elementName = qName;

		// reset the text buffer
		textLength = 0;

		if (elementName.equals("VisualStyle")) {
			visualStyle = ElementFactory.obtainSettings();
			readVisualStyle(attribs);
			// One VisualStyleHandler serves every VisualStyle element: it is built on the first
			// one and reset for each later one.
			if (visualStyleHandler == null)
				visualStyleHandler = new VisualStyleHandler(visualStyle, source, store, references, attribs, reader,
						this);
			else
				visualStyleHandler.reset(visualStyle, source, store, references, attribs, reader, this);

			visualStyleHandler.setParent(this);
			visualStyleHandler.setDocumentLocator(locator);
			reader.setContentHandler(visualStyleHandler);
		}
	}
}
