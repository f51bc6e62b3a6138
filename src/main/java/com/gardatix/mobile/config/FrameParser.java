package com.gardatix.mobile.config;

import java.util.Hashtable;

import lib.util.pool.ObjectPool;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the SAX events inside one Frame element. The owner switches the reader to this handler.
 * Text and Color children fill the TextSettings, which goes to the parent sink when Frame ends;
 * then the reader is switched back to returnHandler. Only Frame and Color tags are acted on, and
 * any other start tag just clears the text collected so far.
 */
public class FrameParser extends DefaultHandler implements ObjectSink
{
	/* The current Element that we are building */
	private TextSettings element;

	/* This keeps track of the number of characters placed in
	 * the buffer array for parsing.
	 */
	private int length;

	/* The ContentHandler should call accept when it is done
	 * listening for child events. This is the entry point for
	 * receiving those events.
	 */
	public final void accept(Object events)
	{
		/* We have finished parsing a Color and returned a value */
		if (events instanceof Color)
		/* Pass the event to the element being built */
		{addColor((Color)events);}
	}

	/* This contains the data allocated for parsing text */
	private char [] buffer;

	/* This is the cached color element for Colors */
	private Color frame;

	/* This is the reference to the ObjectPool for the new values */
	private ObjectPool context;

	/* Try to do error handling if possible */
	private Locator locator;

	/* This is used to store namespace prefix mappings */
	private Hashtable table;

	/* This is used to bubble up Objects to the parent ObjectSink
	 */
	private ObjectSink parent;

	/* This is the parser used to parse the stream and the handler
	 * we will return to
	 */
	private XMLReader reader;

	/* This is the single or "end" object we should return
	 * to once we encounter the end marker for the Frame XML element
	*/
	private DefaultHandler returnHandler;

	/* This is the InputSource of the XML stream */
	private InputSource input;

	/* This is used for a temporary copy of elementName during parsing */
	private String elementName = null;

	/* Throw a SAXException that wraps a lower lever Exception, and
	 * supplies additional details like element name, element value,
	 * and line number
	 */
	private final void throwParseError(Exception exp, String element, String attribute, String value) throws SAXException
	{
		/* If there is no locator, then just throw a plain SAXException */
		if (locator == null) 
		{throw new SAXException(exp);}

		/* Create a new message that further describes the problem */
		StringBuffer message = new StringBuffer(exp.getClass().getSimpleName());

		/* Is this error related to a particular Element? */
		if (element != null) 
		{message.append(" on element '").append(element).append("'");}

		/* Is this error related to a particular Attribute? */
		if (attribute != null) 
		{message.append(" for attribute '").append(attribute).append("'");}

		/* Is any data associated with this error? */
		if (value != null) 
		{message.append(" with value '").append(value).append("'");}

		/* Append the line number */
		message.append(" at line ").append(locator.getLineNumber());

		/* Throw a new SAXException with detailed information */
		throw new SAXException(message.toString(), exp);
	}

	/* This method will create the new Object, assign the element value,
	 * and add the Object so that it will be bubbled up to the parent
	 * ObjectSink (ContentHandler)
	*/
	public final void finishFrame() throws SAXException
	{
		/* Get the text contained within the element */
		String text = text();

		/* If the element exists and there is text to be added,
		 * then check to see if we need to obtain a new one
		 */
		if (element != null && text != null && text.length() > 0)
		{element = ElementFactory.copyTextSettings(element);}

		// When the Frame has text, the object handed up is the result of ElementFactory.copy, not
		// the instance given to reset or the constructor. With empty text the given instance
		// itself is filled and handed up. A NumberFormatException from setText leaves as a
		// SAXException, so parent.accept is then not reached.
		try 
		{
			/* Set the text for the base */
			element.setText(text);
		} 
		catch (NumberFormatException exp)
		/* Catch the NumberFormatException if one should occur */
		{
			/* Throw a new SAXException with more detailed information */
			throwParseError(exp, "Frame", null, text);
		}

		/* If we have the reference to the ObjectSink (with any luck, we do),
		 * then accept the new Object and bubble it up to the parent ObjectSink */
		if (parent != null) {parent.accept(element);}
	}

	/* Call this method to reset the state of this instance
	*/
	public final void reset(TextSettings curElement,
													InputSource input,
													ObjectPool context,
													Hashtable table,
													Attributes attributes,
													XMLReader reader,
													DefaultHandler firstReturnHandler)
	{
		// curElement must be non-null. Only the fields below and the text length change here.
		// Parent, locator, the cached Color and the buffer array carry over from the previous use,
		// and attributes is not kept.
		if (curElement == null) 
		throw new IllegalArgumentException("curElement is null");

		this.context = context;
		this.table = table;
		this.returnHandler = firstReturnHandler;
		this.reader = reader;
		this.input = input;
		this.element = curElement;
		this.length = 0;
	}

	/* Call this method to add a reference to the ObjectSink
	 * that this ContentHandler will communicate with
	*/
	public final void setParent(ObjectSink parent)
	{this.parent = parent;}

	/* This method is used to notify the ObjectSink that it should add
	 * this subtype to its values.
	 */
	public final void addColor(Color color)
	{
		/* Simply call the method on the element being built */
		element.setChild(color);
	}

	/* This method is used to retrieve the attributes contained by the
	 * following tag: &lt;Color&gt;
	 */
	public final void readColorAttributes(Attributes attr) throws SAXException
	{
		/* Read the A attribute */
		try {frame.setAlpha(attr.getValue("A"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Frame", "A", attr.getValue("A"));}

		/* Read the B attribute */
		try {frame.setBlue(attr.getValue("B"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Frame", "B", attr.getValue("B"));}

		/* Read the Flag attribute */
		try {frame.setFlag(attr.getValue("Flag"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Frame", "Flag", attr.getValue("Flag"));}

		/* Read the G attribute */
		try {frame.setGreen(attr.getValue("G"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Frame", "G", attr.getValue("G"));}

		/* Read the R attribute */
		try {frame.setRed(attr.getValue("R"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Frame", "R", attr.getValue("R"));}



		/* Pass the Color to the element being built */
		addColor(frame);
	}

	/* This method is used to assign text value to the
	 * &lt;Color&gt; XML tag.
	 */
	public final void finishColor() throws SAXException
	{
		/* Find out what the current text is before we change it */
		String text = text();

		// frame is set only when a Color start tag is seen, so this needs that start tag first.
		// The same Color is passed to the element twice: once after its attributes, and again here
		// with its text. Zeroing length keeps the Color text out of the Frame text.
		try 
		{
			/* Process the new text */
			frame.setText(text);
		} 
		catch (NumberFormatException exp)
		/* Catch the NumberFormatException if one occurs */
		{
			/* Throw a new SAXException that simplifies the error */
			throwParseError(exp, "Frame", null, text);
		}

		/* Do not need this buffer anymore */
		length = 0;

		/* Pass the Color to the element being built */
		addColor(frame);
	}

	/* Return the string that is currently within the buffer */
	public final String text()
	{return new String(buffer, 0, length);}

	/* Use this call-back method to append characters to the buffer */
	public final void characters(char buf[], int offset, int len) 
	{
		/* Copy the data if buf contains data */
		if (len > 0) 
		{
			/* Create a new buffer */
			char nb[] = new char[length + len];

			/* Copy the old buffer to the new buffer */
			System.arraycopy(buffer, 0, nb, 0, length);

			/* Append the new string to the buffer */
			System.arraycopy(buf, offset, nb, length, len);

			/* Make the new buffer the active buffer */
			buffer = nb;

			/* The string length has increased */
			length += len;
		}
	}

	/* Use this method to catch element end markers for
	 * the Frame and Color tags
	 */
	public final void endElement(String ns, String localname, String name) throws SAXException
	{
		/* Use the namespace delimited name if available */
		if (localname == null || localname.length() <= 0) {localname = name;}

		/* If this is the end marker for the Frame tag, then
		 * return to the previous parser */
		if (localname.equals("Frame")) 
		{
			/* Assign the values and bubble the Object up to the parent */
			finishFrame();

			/* Release our controll to the original ContentHandler */
			reader.setContentHandler(returnHandler);
		}

		/* If this is the end marker for the Color tag, then
		 * have the finishColor method be called.
		 */
		if (localname.equals("Color")) {finishColor();}
	}

	/* Use this call-back method to catch references to the Locator for error handling */
	public void setDocumentLocator(Locator loc) 
	{
		// Without a locator, parse errors carry only the wrapped exception, with no element,
		// attribute, value or line number.
		locator = loc;
	}

	/* This call-back method is used for grabbing data out of element begin markers */
	public final void startElement(String ns, String localname, String name, Attributes attrs) throws SAXException
	{
		// Readers that are not namespace aware may leave localname empty, so the qualified name is
		// used instead.
		elementName = null;

		/* Make a local copy of elementName */
		if (localname != null && localname.length() > 0) {elementName = localname;}
		else {elementName = name;} 

		// Text is kept only from the latest start tag or Color end tag. For
		// <Frame>ab<Color/>cd</Frame> the Frame text is "cd", not "abcd".
		length = 0;

		/* Handle now the start of Color elements */
		if (elementName.equals("Color")) 
		{
			/* Create a new Color for use to parse */
			frame = ElementFactory.obtainColor();

			/* Read the Color attributes */
			readColorAttributes(attrs);
		}
	}

	/* Creates a parser that builds the given element */
	public FrameParser(TextSettings curElement,
											 InputSource input,
											 ObjectPool context,
											 Hashtable table,
											 Attributes attributes,
											 XMLReader reader,
											 DefaultHandler firstReturnHandler)
	{
		/* If null curElement was passed, then this is invalid */
		if (curElement == null) 
		throw new IllegalArgumentException("curElement is null");

		/* Assign values to local data */
		this.context = context;
		// The 16-char buffer is only a starting array. characters() replaces it with an array of
		// exactly length + len on each call, so three 10-char chunks allocate arrays of 10, 20 and
		// 30.
		this.table = table;
		this.returnHandler = firstReturnHandler;
		this.reader = reader;
		this.input = input;
		this.element = curElement;

		/* Create the buffer */
		buffer = new char[16];

		/* This is zero-based buffer counter */
		length = 0;
	}
}
