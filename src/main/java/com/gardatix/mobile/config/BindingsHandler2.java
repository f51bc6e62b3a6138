/*
 * Takes over a SAX parse inside a Bindings element, building a Binding from each Binding child's
 * Id, Property and Type attributes and text, and listing it in the Bindings. startElement zeroes
 * the shared text buffer and obtains the current Binding, endElement finishes it or the whole
 * Bindings, and characters collects text in between. The finished Bindings goes to the listener,
 * after which the reader returns to previousHandler.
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

public class BindingsHandler2 extends DefaultHandler implements ObjectSink {
    private Bindings bindings;    private Binding binding;    private String elementName = null;
    private ObjectSink listener;
    private ObjectPool items;
    private Hashtable table;
    private DefaultHandler previousHandler;
    private XMLReader reader;
    private InputSource source;
    private Locator locator;
    private char[] text; private int textLength;
    public BindingsHandler2(Bindings curElement, InputSource is, ObjectPool i, Hashtable t, Attributes attributes, XMLReader reader, DefaultHandler previousHandler) {
        if (curElement == null) { throw new IllegalArgumentException("curElement is null"); }    this.items = i;
        this.table = t;    this.previousHandler = previousHandler;    this.reader = reader;    this.source = is;    this.bindings = curElement;
        // reportError never returns normally; it throws a SAXException, so the first bad attribute
        // ends the parse.
        text = new char[16];    textLength = 0; }    private final void reportError(Exception e, String element, String attributeName, String attributeValue) throws SAXException {
        if (locator == null) { throw new SAXException(e);    } else {        StringBuffer msg = new StringBuffer(e.getClass().getSimpleName());        if (element != null) { msg.append(" on element '"); msg.append(element); msg.append("'"); }        if (attributeName != null) { msg.append(" for attribute '"); msg.append(attributeName); msg.append("'"); }        if (attributeValue != null) { msg.append(" with value '"); msg.append(attributeValue); msg.append("'"); }        msg.append(" at line ");  msg.append(locator.getLineNumber());        throw new SAXException(msg.toString(), e);    } }    @Override public void setDocumentLocator(Locator l) {
        this.locator = l; }    public final void finishBindings() throws SAXException {
        String textData = getText();        // element text present: work on a copy of the current element
        // Empty text keeps the original Bindings; non-empty text goes to the object returned by
        // ElementFactory.copyBindings, which the listener then receives.
        if (this.bindings != null && textData != null && textData.length() > 0) {            this.bindings = ElementFactory.copyBindings(this.bindings);        }        try { this.bindings.setText(textData); } catch (NumberFormatException e) { reportError(e, "Bindings", null, textData); }        if (listener != null) { listener.accept(bindings); } }    public final void setListener(ObjectSink s) {
        // readAttributes and finishBinding both pass the current binding here, so it is removed
        // and appended again and ends up listed once, last; a different child passed through
        // accept also removes the current binding.
        this.listener = s; }    public final void addBinding(Binding child) {
        // drop the current binding first so it is not listed twice
        bindings.removeBinding(binding);        bindings.addBinding(child); }    public final void reset(Bindings curElement, InputSource is, ObjectPool i, Hashtable t, Attributes attributes, XMLReader reader, DefaultHandler previousHandler) {
        if (curElement == null) { throw new IllegalArgumentException("curElement is null"); }    this.items = i;
        this.table = t;    this.previousHandler = previousHandler;    this.reader = reader;    this.source = is;    this.bindings = curElement;
        // reset zeroes the text length and swaps collaborators; listener and locator stay.
        textLength = 0;    }    @Override public final void accept(Object obj) {
        if (obj instanceof Binding) { addBinding((Binding) obj); } }    public final void readAttributes(Attributes attributes) throws SAXException {
        // A missing Id leaves id unchanged; Id=abc throws and stops the parse before Property and
        // Type are read.
        try { binding.setId(attributes.getValue("Id")); } catch (NumberFormatException e) { reportError(e, "Bindings", "Id", attributes.getValue("Id")); }        try { binding.setProperty(attributes.getValue("Property")); } catch (NumberFormatException e) { reportError(e, "Bindings", "Property", attributes.getValue("Property")); }        try { binding.setType(attributes.getValue("Type")); } catch (NumberFormatException e) { reportError(e, "Bindings", "Type", attributes.getValue("Type")); }        addBinding(binding); }    public final void finishBinding() throws SAXException {
        // The buffer is zeroed after the Binding's text is stored, so that text does not reach the
        // Bindings text.
        String textData = getText();        try { this.binding.setText(textData); } catch (NumberFormatException e) { reportError(e, "Bindings", null, textData); }        textLength = 0;        addBinding(binding); }    public final String getText()
    {
    	return new String(this.text, 0, this.textLength);
    }    @Override
    public final void characters(char[] ch, int start, int length)    {
    	if (length > 0)
    	{
	    	// grow the buffer to exactly hold the appended chunk
	    	char[] temp = this.text;    	
	    	// 2 held chars and a 5-char chunk give a new array of 7; zero-length chunks are
	    	// skipped.
	    	this.text = new char[this.textLength + length];
	    	System.arraycopy(temp, 0, this.text, 0, this.textLength);
	    	System.arraycopy(ch, start, this.text, this.textLength, length);
	    	this.textLength += length;
    	}
    }    @Override public final void endElement(String uri, String localName, String qName) throws SAXException {
        // An empty localName, as from a namespace-unaware parser, falls back to qName. The
        // listener runs before the reader goes back to previousHandler.
        if (localName == null || localName.length() <= 0) { localName = qName; }        if (localName.equals("Bindings")) { finishBindings(); reader.setContentHandler(previousHandler); }        if (localName.equals("Binding")) { finishBinding(); } }    @Override public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Only a Binding start creates an object; any start discards text collected so far.
        this.elementName = null;        if (localName == null || localName.length() <= 0) { this.elementName = qName; } else { this.elementName = localName; }        this.textLength = 0;        if (elementName.equals("Binding")) { this.binding = ElementFactory.obtainBinding(); readAttributes(attributes); } }}
