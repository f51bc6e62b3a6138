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
 * Handles the SAX events inside one Image element. A Size tag becomes a Channel set as background,
 * and a TransparentColor tag becomes a Bounds set as border. Bindings and Commands go to
 * sub-handlers, which take over the reader until their own end tag. When Image ends, the Image
 * goes to the parent sink and the reader returns to returnHandler.
 */
public class ImageParser extends DefaultHandler implements ObjectSink
{
	/* The current Element that we are building */
	private Image element;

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
		/* A Channel was parsed */
		if (events instanceof Channel)
		/* Pass the event to the Image being built */
		{addBackground((Channel)events);}

		/* A Bounds was parsed */
		if (events instanceof Bounds)
		/* Pass the event to the Image being built */
		{addBorder((Bounds)events);}

		/* A Bindings was parsed */
		if (events instanceof Bindings)
		/* Pass the event to the Image being built */
		{addBindings((Bindings)events);}

		/* A Commands was parsed */
		if (events instanceof Commands)
		/* Pass the event to the Image being built */
		{addSize((Commands)events);}
	}

	/* This contains the data allocated for parsing text */
	private char [] buffer;

	/* This is the cached color element for Bounds */
	private Bounds color;

	/* This is the cached value element for Channel */
	private Channel size;

	/* This argument is used to describe the binding of the
	 * returned value
	 */
	private Bindings bindings;

	/* This is the cached value element for Commands */
	private Commands commands;

	/* This is the SubBindings Parser */
	private BindingsHandler2 bindingsParser;

	/* This is the CommandsHandler for command objects */
	private CommandsHandler commandsParser;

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
	 * to once we encounter the end marker for the Image XML element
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
	public final void finishImage() throws SAXException
	{
		/* Get the text contained within the element */
		String text = text();

		/* If the element exists and there is text to be added,
		 * then check to see if we need to obtain a new one
		 */
		if (element != null && text != null && text.length() > 0)
		{element = ElementFactory.copyImage(element);}

		// When the Image has text, the object handed up is the result of ElementFactory.copy, not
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
			throwParseError(exp, "Image", null, text);
		}

		/* If we have the reference to the ObjectSink (with any luck, we do),
		 * then accept the new Object and bubble it up to the parent ObjectSink */
		if (parent != null) {parent.accept(element);}
	}

	/* Call this method to add a reference to the ObjectSink
	 * that this ContentHandler will communicate with
	*/
	public final void setParent(ObjectSink parent)
	{this.parent = parent;}

	/* Call this method to reset the state of this instance
	*/
	public final void reset(Image curElement,
													InputSource input,
													ObjectPool context,
													Hashtable table,
													Attributes attributes,
													XMLReader reader,
													DefaultHandler firstReturnHandler)
	{
		// curElement must be non-null. Parent, locator, the cached Channel, Bounds, Bindings and
		// Commands, and both sub-handlers carry over from the previous use. The sub-handlers are
		// reset and reused at the next Bindings or Commands tag, and attributes is not kept.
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

	/* This method is used to notify the ObjectSink that it should add
	 * this subtype to its values.
	 */
	public final void addBackground(Channel background)
	{
		/* Simply call the method on the Image being built */
		element.setBackground(background);
	}

	/* This method is used to notify the ObjectSink that it should add
	 * this subtype to its values.
	 */
	public final void addBorder(Bounds border)
	{
		/* Simply call the method on the Image being built */
		element.setBorder(border);
	}

	/* This method is used to add the Bindings to the Image being built */
	public final void addBindings(Bindings bindings)
	{
		/* Pass the consistent Object to the Image */
		element.setBindings(bindings);
	}

	/* This method is used to add the Commands to the Image being built */
	public final void addSize(Commands commands)
	{
		/* Pass the consistent Object to the Image */
		element.setSize(commands);
	}

	/* This method is used to retrieve the attributes contained by the
	 * following tag: &lt;Size&gt;
	 */
	public final void readSizeAttributes(Attributes attrs) throws SAXException
	{
		/* Read the Height attribute */
		try {size.setFirst(attrs.getValue("Height"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Image", "Height", attrs.getValue("Height"));}

		/* Read the Units attribute */
		try {size.setName(attrs.getValue("Units"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Image", "Units", attrs.getValue("Units"));}

		/* Read the Width attribute */
		try {size.setSecond(attrs.getValue("Width"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Image", "Width", attrs.getValue("Width"));}



		/* Pass the consistent Object to the Image */
		addBackground(size);
	}

	/* This method is used to assign text value to the
	 * &lt;Size&gt; XML tag.
	 */
	public final void finishSize() throws SAXException
	{
		/* Find out what the current text is before we change it */
		String text = text();

		// size is set only when a Size start tag is seen, so this needs that start tag first.
		// Height went to setFirst, Units to setName and Width to setSecond. The same Channel is
		// set as background twice: once after its attributes, and again here with its text.
		// Zeroing length keeps the Size text out of the Image text.
		try 
		{
			/* Process the new text */
			size.setText(text);
		} 
		catch (NumberFormatException exp)
		/* Catch the NumberFormatException if one occurs */
		{
			/* Throw a new SAXException that simplifies the error */
			throwParseError(exp, "Image", null, text);
		}

		/* Do not need this buffer anymore */
		length = 0;

		/* Pass the consistent Object to the Image */
		addBackground(size);
	}

	/* This method is used to retrieve the attributes contained by the
	 * following tag: &lt;TransparentColor&gt;
	 */
	public final void readColorAttributes(Attributes attrs) throws SAXException
	{
		/* Read the A attribute */
		try {color.setLeft(attrs.getValue("A"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Image", "A", attrs.getValue("A"));}

		/* Read the B attribute */
		try {color.setTop(attrs.getValue("B"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Image", "B", attrs.getValue("B"));}

		/* Read the Flag attribute */
		try {color.setLabel(attrs.getValue("Flag"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Image", "Flag", attrs.getValue("Flag"));}

		/* Read the G attribute */
		try {color.setRight(attrs.getValue("G"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Image", "G", attrs.getValue("G"));}

		/* Read the R attribute */
		try {color.setBottom(attrs.getValue("R"));}
		catch (NumberFormatException exp) {throwParseError(exp, "Image", "R", attrs.getValue("R"));}



		/* Pass the consistent Object to the Image */
		addBorder(color);
	}

	/* This method is used to assign text value to the
	 * &lt;TransparentColor&gt; XML tag.
	 */
	public final void finishColor() throws SAXException
	{
		/* Find out what the current text is before we change it */
		String text = text();

		// color is set only when a TransparentColor start tag is seen. A, B, Flag, G and R went to
		// setLeft, setTop, setLabel, setRight and setBottom. The same Bounds is set as border
		// twice: once after its attributes, and again here with its text. Zeroing length keeps its
		// text out of the Image text.
		try 
		{
			/* Process the new text */
			color.setText(text);
		} 
		catch (NumberFormatException exp)
		/* Catch the NumberFormatException if one occurs */
		{
			/* Throw a new SAXException that simplifies the error */
			throwParseError(exp, "Image", null, text);
		}

		/* Do not need this buffer anymore */
		length = 0;

		/* Pass the consistent Object to the Image */
		addBorder(color);
	}

	/* This method is used to retrieve the attributes contained by the
	 * following tag: &lt;Bindings&gt;
	 */
	public final void startBindings(Attributes attrs)
	{
		/* Pass the consistent Object to the Image */
		addBindings(bindings);
	}

	/* This method is used to retrieve the attributes contained by the
	 * following tag: &lt;Commands&gt;
	 */
	public final void startCommands(Attributes attrs)
	{
		/* Pass the consistent Object to the Image */
		addSize(commands);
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
	 * the Image tag
	 */
	public final void endElement(String ns, String localname, String name) throws SAXException
	{
		/* Use the namespace delimited name if available */
		if (localname == null || localname.length() <= 0) {localname = name;}

		/* If this is the end marker for the Image tag, then
		 * return to the previous parser */
		if (localname.equals("Image")) 
		{
			/* Assign the values and bubble the Object up to the parent */
			finishImage();

			/* Release our controll to the original ContentHandler */
			reader.setContentHandler(returnHandler);
		}

		/* If this is the end marker for the Size tag, then
		 * have the finishSize method be called.
		 */
		if (localname.equals("Size")) {finishSize();}

		/* If this is the end marker for the TransparentColor tag, then
		 * have the finishColor method be called.
		 */
		if (localname.equals("TransparentColor")) {finishColor();}
	}

	/* Use this call-back method to catch references to the Locator for error handling */
	public void setDocumentLocator(Locator loc) 
	{
		// This locator is also passed to the Bindings and Commands sub-handlers each time they
		// start. If none was set here, they receive null as well.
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

		// Text is kept only from the latest start tag or Size or TransparentColor end tag. For
		// <Image>ab<Size/>cd</Image> the Image text is "cd". Text inside Bindings or Commands
		// reaches the sub-handler, while text after their end tag is appended here.
		length = 0;

		/* Handle now the start of Size elements */
		if (elementName.equals("Size")) 
		{
			/* Create a new Channel for use to parse */
			size = ElementFactory.obtainChannel();

			/* Read the Size attributes */
			readSizeAttributes(attrs);
		}

		/* Handle now the start of TransparentColor elements */
		if (elementName.equals("TransparentColor")) 
		{
			/* Create a new Bounds for use to parse */
			color = ElementFactory.obtainBounds();

			/* Read the TransparentColor attributes */
			readColorAttributes(attrs);
		}

		/* Handle now the start of Bindings elements */
		if (elementName.equals("Bindings")) 
		{
			/* Create a new Bindings for use to parse */
			bindings = ElementFactory.obtainBindings();

			/* Read the Bindings attributes */
			startBindings(attrs);

			/* This bindings handler is reused in this method. */
			if (bindingsParser == null)
			/* Create a new subparser instance */
			{bindingsParser = new BindingsHandler2(bindings, input, context, table, attrs, reader, this);}
			else
			/* Reuse the existing parser and reset its state */
			{bindingsParser.reset(bindings, input, context, table, attrs, reader, this);}

			/* Set the parent */
			bindingsParser.setListener(this);

			/* Asssign the document location sink */
			bindingsParser.setDocumentLocator(this.locator);

			/* Switch to the bindings handler now */
			reader.setContentHandler(bindingsParser);
		}

		/* Handle now the start of Commands elements */
		if (elementName.equals("Commands")) 
		{
			/* Create a new Commands for use to parse */
			commands = ElementFactory.obtainSize();

			/* Read the Commands attributes */
			startCommands(attrs);

			/* This commands handler is reused in this method. */
			if (commandsParser == null)
			/* Create a new subparser instance */
			{commandsParser = new CommandsHandler(commands, input, context, table, attrs, reader, this);}
			else
			/* Reuse the existing parser and reset its state */
			{commandsParser.reset(commands, input, context, table, attrs, reader, this);}

			/* Set the parent */
			commandsParser.setListener(this);

			/* Asssign the document location sink */
			commandsParser.setDocumentLocator(this.locator);

			/* Switch to the commands handler now */
			reader.setContentHandler(commandsParser);
		}
	}

	/* Creates a parser that builds the given Image */
	public ImageParser(Image curElement,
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
		// A new Bindings or Commands is attached to the Image at its start tag. accept later
		// replaces it with whatever object of that type the sub-handler sends back, since each
		// sub-handler gets this as listener and as the handler to return to. The 16-char buffer is
		// replaced by characters() on the first text chunk.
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
