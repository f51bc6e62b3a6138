/*
 * Takes over a SAX parse inside a Background element, turning each Color child's attributes and
 * text into a Color attached to the Background. startElement zeroes the shared text buffer and
 * obtains a Color, characters accumulates text, and endElement finishes either the Color or the
 * Background. The finished Background goes to the listener, and then the reader is handed back to
 * previousHandler. Number parse failures surface as SAXExceptions, which cite the locator's line
 * when one is set.
 */
package com.gardatix.mobile.config;

import lib.util.pool.ObjectPool;
import java.util.Hashtable;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class BackgroundHandler extends DefaultHandler implements ObjectSink {
    private Background background;    private String elementName = null;
    private ObjectSink listener;
    private ObjectPool items;
    private Hashtable table;
    private DefaultHandler previousHandler;
    private Color color;
    private XMLReader reader;
    private InputSource source;
    private Locator locator;
    private char[] text; private int textLength;
    public BackgroundHandler(Background curElement, InputSource is, ObjectPool i, Hashtable t, Attributes attributes, XMLReader reader, DefaultHandler previousHandler) {
        if (curElement == null) { throw new IllegalArgumentException("curElement is null"); }    this.items = i;
        this.table = t;    this.previousHandler = previousHandler;    this.reader = reader;    this.source = is;    this.background = curElement;
        // reportError always throws, so a setter's catch that calls it stops the parse at that
        // value.
        text = new char[16];    textLength = 0; }    private final void reportError(Exception e, String element, String attributeName, String attributeValue) throws SAXException {
        if (locator == null) { throw new SAXException(e);    } else {        StringBuffer msg = new StringBuffer(e.getClass().getSimpleName());        if (element != null) { msg.append(" on element '"); msg.append(element); msg.append("'"); }        if (attributeName != null) { msg.append(" for attribute '"); msg.append(attributeName); msg.append("'"); }        if (attributeValue != null) { msg.append(" with value '"); msg.append(attributeValue); msg.append("'"); }        msg.append(" at line ");  msg.append(locator.getLineNumber());        throw new SAXException(msg.toString(), e);    } }    @Override public void setDocumentLocator(Locator l) {
        this.locator = l; }    public final void finishBackground() throws SAXException {
        String textData = getText();        // element text present: work on a copy of the current element
        // Empty text keeps the original element; otherwise the object from
        // ElementFactory.copyBackground takes the text and goes to the listener. Because every
        // element start and finishColor zero the buffer, only text after the last Color counts:
        // ab, then an empty Color, then cd gives cd.
        if (this.background != null && textData != null && textData.length() > 0) {            this.background = ElementFactory.copyBackground(this.background);        }        try { this.background.setText(textData); } catch (NumberFormatException e) { reportError(e, "Background", null, textData); }        if (listener != null) { listener.accept(background); } }    public final void setListener(ObjectSink s) {
        // reset zeroes the text length but keeps the buffer array, listener and locator.
        this.listener = s; }    public final void reset(Background curElement, InputSource is, ObjectPool i, Hashtable t, Attributes attributes, XMLReader reader, DefaultHandler previousHandler) {
        if (curElement == null) { throw new IllegalArgumentException("curElement is null"); }    this.items = i;
        this.table = t;    this.previousHandler = previousHandler;    this.reader = reader;    this.source = is;    this.background = curElement;
        // readAttributes and finishColor both pass the same Color to Background.setContent.
        textLength = 0;    }    public final void addColor(Color color) {
        background.setContent(color); }    @Override public final void accept(Object obj) {
        if (obj instanceof Color) { addColor((Color) obj); } }    public final void readAttributes(Attributes attributes) throws SAXException {
        // A missing attribute gives null, which the float setters ignore, leaving that channel as
        // it was; a value like abc throws and ends the parse. The Color is attached before its
        // text arrives.
        try { color.setAlpha(attributes.getValue("A")); } catch (NumberFormatException e) { reportError(e, "Background", "A", attributes.getValue("A")); }        try { color.setBlue(attributes.getValue("B")); } catch (NumberFormatException e) { reportError(e, "Background", "B", attributes.getValue("B")); }        try { color.setFlag(attributes.getValue("Flag")); } catch (NumberFormatException e) { reportError(e, "Background", "Flag", attributes.getValue("Flag")); }        try { color.setGreen(attributes.getValue("G")); } catch (NumberFormatException e) { reportError(e, "Background", "G", attributes.getValue("G")); }        try { color.setRed(attributes.getValue("R")); } catch (NumberFormatException e) { reportError(e, "Background", "R", attributes.getValue("R")); }        addColor(color); }    public final void finishColor() throws SAXException {
        // Zeroing the buffer keeps the Color's text out of the Background's text.
        String textData = getText();        try { this.color.setText(textData); } catch (NumberFormatException e) { reportError(e, "Background", null, textData); }        textLength = 0;        addColor(color); }    public final String getText()
    {
    	return new String(this.text, 0, this.textLength);
    }    @Override
    public final void characters(char[] ch, int start, int length)    {
    	if (length > 0)
    	{
	    	// grow the buffer to exactly hold the appended chunk
	    	char[] temp = this.text;    	
	    	// Each chunk reallocates: 3 held chars and a 4-char chunk give an array of 7.
	    	this.text = new char[this.textLength + length];
	    	System.arraycopy(temp, 0, this.text, 0, this.textLength);
	    	System.arraycopy(ch, start, this.text, this.textLength, length);
	    	this.textLength += length;
    	}
    }    @Override public final void endElement(String uri, String localName, String qName) throws SAXException {
        // SAX gives an empty localName when namespace processing is off, so qName stands in. The
        // listener runs before previousHandler is restored.
        if (localName == null || localName.length() <= 0) { localName = qName; }        if (localName.equals("Background")) { finishBackground(); reader.setContentHandler(previousHandler); }        if (localName.equals("Color")) { finishColor(); } }    @Override public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Every start zeroes the text, so parent text read before a child is dropped.
        this.elementName = null;        if (localName == null || localName.length() <= 0) { this.elementName = qName; } else { this.elementName = localName; }        this.textLength = 0;        if (elementName.equals("Color")) { this.color = ElementFactory.obtainColor(); readAttributes(attributes); } }
}
