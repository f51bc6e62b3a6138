/*
 * Takes over a SAX parse inside a Commands element, building a Command from each Command child's
 * seven attributes and text, and listing it in the Commands. startElement zeroes the shared text
 * buffer and obtains the current Command, characters appends text, and endElement finishes that
 * Command or the whole Commands. The finished Commands object goes to the listener, and then the
 * reader's content handler reverts to previousHandler. Parse failures in Id, Transition or
 * TransitionDuration become SAXExceptions, which carry the locator's line when one is set.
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

/**
 * Implementing ObjectSink lets another component push a Command into the list through accept.
 */
public class CommandsHandler extends DefaultHandler implements ObjectSink {
    private Commands commands;    private Command command;    private String elementName = null;
    private ObjectSink listener;
    private ObjectPool items;
    private Hashtable table;
    private DefaultHandler previousHandler;
    private XMLReader reader;
    private InputSource source;
    private Locator locator;
    private char[] text; private int textLength;
    /**
     * A null element is refused with IllegalArgumentException before any field is set.
     */
    public CommandsHandler(Commands curElement, InputSource is, ObjectPool i, Hashtable t, Attributes attributes, XMLReader reader, DefaultHandler previousHandler) {
        if (curElement == null) { throw new IllegalArgumentException("curElement is null"); }    this.items = i;
        this.table = t;    this.previousHandler = previousHandler;    this.reader = reader;    this.source = is;    this.commands = curElement;
        text = new char[16];    textLength = 0; }    private final void reportError(Exception e, String element, String attributeName, String attributeValue) throws SAXException {
        if (locator == null) { throw new SAXException(e);    } else {        StringBuffer msg = new StringBuffer(e.getClass().getSimpleName());        if (element != null) { msg.append(" on element '"); msg.append(element); msg.append("'"); }        if (attributeName != null) { msg.append(" for attribute '"); msg.append(attributeName); msg.append("'"); }        if (attributeValue != null) { msg.append(" with value '"); msg.append(attributeValue); msg.append("'"); }        msg.append(" at line ");  msg.append(locator.getLineNumber());        throw new SAXException(msg.toString(), e);    } }    @Override public void setDocumentLocator(Locator l) {
        this.locator = l; }    public final void finishCommands() throws SAXException {
        String textData = getText();        // element text present: work on a copy of the current element
        // Non-empty text is applied to the object returned by ElementFactory.copySize, and that
        // object is what the listener receives; empty text is applied to the original.
        if (this.commands != null && textData != null && textData.length() > 0) {            this.commands = ElementFactory.copySize(this.commands);        }        try { this.commands.setText(textData); } catch (NumberFormatException e) { reportError(e, "Commands", null, textData); }        if (listener != null) { listener.accept(commands); } }    public final void setListener(ObjectSink s) {
        // Both readAttributes and finishCommand route the current command through addCommand, so
        // each pass removes it and appends it again, leaving it listed once, at the end.
        this.listener = s; }    public final void addCommand(Command child) {
        // drop the current command first so it is not listed twice
        commands.removeCommand(command);        commands.addCommand(child); }    public final void reset(Commands curElement, InputSource is, ObjectPool i, Hashtable t, Attributes attributes, XMLReader reader, DefaultHandler previousHandler) {
        if (curElement == null) { throw new IllegalArgumentException("curElement is null"); }    this.items = i;
        this.table = t;    this.previousHandler = previousHandler;    this.reader = reader;    this.source = is;    this.commands = curElement;
        // reset keeps the buffer array, listener and locator, and only zeroes the text length.
        textLength = 0;    }    @Override public final void accept(Object obj) {
        if (obj instanceof Command) { addCommand((Command) obj); } }    public final void readAttributes(Attributes attributes) throws SAXException {
        // Absent attributes give null: numeric fields keep their values and string fields become
        // null. Transition=2.5 throws, and reportError ends the parse before TransitionDuration,
        // Type and Value are read.
        try { command.setAction(attributes.getValue("Action")); } catch (NumberFormatException e) { reportError(e, "Commands", "Action", attributes.getValue("Action")); }        try { command.setId(attributes.getValue("Id")); } catch (NumberFormatException e) { reportError(e, "Commands", "Id", attributes.getValue("Id")); }        try { command.setPageFlip(attributes.getValue("PageFlip")); } catch (NumberFormatException e) { reportError(e, "Commands", "PageFlip", attributes.getValue("PageFlip")); }        try { command.setTransition(attributes.getValue("Transition")); } catch (NumberFormatException e) { reportError(e, "Commands", "Transition", attributes.getValue("Transition")); }        try { command.setTransitionDuration(attributes.getValue("TransitionDuration")); } catch (NumberFormatException e) { reportError(e, "Commands", "TransitionDuration", attributes.getValue("TransitionDuration")); }        try { command.setType(attributes.getValue("Type")); } catch (NumberFormatException e) { reportError(e, "Commands", "Type", attributes.getValue("Type")); }        try { command.setValue(attributes.getValue("Value")); } catch (NumberFormatException e) { reportError(e, "Commands", "Value", attributes.getValue("Value")); }        addCommand(command); }    public final void finishCommand() throws SAXException {
        // Zeroing after setText stops the command's text from reaching the Commands text.
        String textData = getText();        try { this.command.setText(textData); } catch (NumberFormatException e) { reportError(e, "Commands", null, textData); }        textLength = 0;        addCommand(command); }    public final String getText()
    {
    	return new String(this.text, 0, this.textLength);
    }    @Override
    public final void characters(char[] ch, int start, int length)    {
    	if (length > 0)
    	{
	    	// grow the buffer to exactly hold the appended chunk
	    	char[] temp = this.text;    	
	    	// The new array is exactly textLength plus length long, so 10 held chars and a 6-char
	    	// chunk give 16.
	    	this.text = new char[this.textLength + length];
	    	System.arraycopy(temp, 0, this.text, 0, this.textLength);
	    	System.arraycopy(ch, start, this.text, this.textLength, length);
	    	this.textLength += length;
    	}
    }    @Override public final void endElement(String uri, String localName, String qName) throws SAXException {
        // qName replaces an empty localName. Finishing before restoring previousHandler delivers
        // the Commands to the listener while this handler is still installed.
        if (localName == null || localName.length() <= 0) { localName = qName; }        if (localName.equals("Commands")) { finishCommands(); reader.setContentHandler(previousHandler); }        if (localName.equals("Command")) { finishCommand(); } }    @Override public final void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        // Any start clears the collected text; only a Command start fetches a new current command
        // from ElementFactory.obtainCommand and fills it.
        this.elementName = null;        if (localName == null || localName.length() <= 0) { this.elementName = qName; } else { this.elementName = localName; }        this.textLength = 0;        if (elementName.equals("Command")) { this.command = ElementFactory.obtainCommand(); readAttributes(attributes); } }}
