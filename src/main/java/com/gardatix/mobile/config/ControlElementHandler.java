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
* Handles the "Control" element.
*/
public class ControlElementHandler
	extends DefaultHandler
	implements ObjectSink
{
	/** The parent handler. */
	private ObjectSink parentHandler;

	/** A fallback handler. */
	private DefaultHandler fallbackHandler;
	
	/** The "Type" child element. */
	private TaggedText typeHandler;

	/** The "Position" child element. */
	private Region positionHandler;

	/** The "Size" child element. */
	private Channel sizeHandler;

	/** The "Offsets" child element. */
	private Typeface offsetsHandler;

	/** The "VisualStyles" child handler. */
	private VisualStylesHandler visualStylesHandler;

	/** The "VisualStyles" child element. */
	private VisualStyles visualStylesElement;

	/** The "Bindings" child handler. */
	private BindingsHandler2 bindingsHandler;

	/** The "Bindings" child element. */
	private Bindings bindingsElement;

	/** The "ContentArea" child handler. */
	private ContentAreaHandler contentAreaHandler;

	/** The "ContentArea" child element. */
	private ContentArea contentAreaElement;

	/** The "Commands" child handler. */
	private CommandsHandler commandsHandler;

	/** The "Commands" child element. */
	private Commands commandsElement;

	/** The "Control" child handler. */
	private ControlElementHandler controlHandler;

	/** The "Control" child element. */
	private Control controlElement;

	/** The current element. */
	private Control curElement;

	/** The element name. */
	private String elementName = null;

	/** The object pool instance. */
	private ObjectPool pool;

	/** The reference table passed on to child handlers. */
	private Hashtable references;

	/** The character data. */
	private char[] textBuffer;

	/** The position within the text buffer. */
	private int textLength;

	/** THe XMLReader for which we are the DefaultHandler. */
	private XMLReader reader;

	/** The InputSource for this handler. */
	private InputSource inputSource;

	/** A locator that identifies this document. */
	private Locator locator;

	/**
	* Initializes a new instance of {@link ControlElementHandler}.
	*/
	public ControlElementHandler(
		final Control curElement, final InputSource inputSource,
		final ObjectPool pool, final Hashtable references, final Attributes atts,
		final XMLReader reader, final DefaultHandler fallbackHandler)
	{
		// A null element is rejected up front because addChild, endControl and the other setters
		// use curElement without checking it.
		super();

		if(curElement == null)
		{
			throw new IllegalArgumentException("curElement is null");
		}

		this.pool = pool;
		this.references = references;
		this.fallbackHandler = fallbackHandler;
		this.reader = reader;
		this.inputSource = inputSource;
		this.curElement = curElement;
		// Starting capacity only; characters() swaps in a new array, and only the first textLength
		// characters are ever meaningful.
		this.textBuffer = new char[16];
		this.textLength = 0;
	}

	/**
	* Throws an exception that was caused by the handling of an attribute.
	* @param e the nested exception that occured.
	* @param elementString the element name in use at the time of the exception, or null.
	* @param attributeString the attribute in use at the time of the exception, or null.
	* @param valueString the value in use at the time of the exception, or null.
	* @throw SAXException always, wrapping the nested exception.
	*/
	private final void throwAttributeError(
		final Exception e, final String elementString, final String attributeString, final String valueString)
			throws SAXException
	{
		// Without a locator there is no line number to report, so the cause is wrapped on its own.
		if(this.locator == null) {
			throw new SAXException(e);
		}

		final StringBuffer buffer = new StringBuffer(e.getClass().getSimpleName());

		if(elementString != null)
		{
			buffer.append(" on element '");
			buffer.append(elementString);
			buffer.append("'");
		}

		if(attributeString != null)
		{
			buffer.append(" for attribute '");
			buffer.append(attributeString);
			buffer.append("'");
		}

		if(valueString != null)
		{
			buffer.append(" with value '");
			buffer.append(valueString);
			buffer.append("'");
		}

		buffer.append(" at line ");
		buffer.append(this.locator.getLineNumber());

		throw new SAXException(buffer.toString(), e);
	}

	/**
	* Finalizes the Control.
	* @throw SAXException if the collected text cannot be applied to the element.
	*/
	public final void endControl()
		throws SAXException
	{
		// Check for text
		String text = this.getText();

		// Only non-empty text sends the element through ElementFactory.resolve; with no text the
		// same instance is kept.
		if(this.curElement != null && (text != null && text.length() > 0))
		{
			this.curElement = ElementFactory.copyControl(this.curElement);
		}

		try {
			// setText runs even when the text is empty; a NumberFormatException is reported
			// against the Control element with the text as its value.
			this.curElement.setText(text);
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(
				e, "Control", null, text);
		}

		// Signal listener that we are done.
		if(this.parentHandler != null) {
			// The parent receives the possibly resolved instance, which can differ from the one
			// attached when the tag opened.
			this.parentHandler.accept(this.curElement);
		}
	}

	/**
	* Sets the parent/listener.
	*/
	public final void setParentHandler(final ObjectSink value)
	{
		// Set by the parent after construction or reset; while it is null, endControl passes the
		// finished element to no one.
		this.parentHandler = value;
	}

	/**
	* Adds a new child
	* @param font offsets.
	*/
	public final void addChild(final Typeface font)
	{
		this.curElement.setFont(font);
	}

	/**
	* Add new child
	* @param new Region child
	*/
	public final void addChild(final Region child)
	{
		this.curElement.setBackground(child);
	}

	public final void addChild(final Channel child)
	{
		this.curElement.setBorder(child);
	}

	/**
	* Add a new child
	* @param new TaggedText
	*/
	public final void addChild(final TaggedText child)
	{
		this.curElement.setImage(child);
	}

	public final void addChild(final VisualStyles child)
	{
		this.curElement.setShadow(child);
	}

	/**
	* Add a new child
	* @param new Bindings
	*/
	public final void addChild(final Bindings child)
	{
		this.curElement.setStyle(child);
	}

	/**
	* Add a new child
	* @param new commands
	*/
	public final void addChild(final Commands child)
	{
		this.curElement.setAction(child);
	}

	/**
	* Add a new child
	* @param new content area.
	*/
	public final void addChild(final ContentArea child)
	{
		this.curElement.setContentArea(child);
	}
	
	/**
	* Add a new child
	* @param new Control.
	*/
	public final void addChild(final Control child)
	{
		// readControl attached controlElement when the nested tag opened. Removing it first keeps
		// this Control from holding both it and the finished child, which endControl may have
		// replaced through resolve.
		this.curElement.removeChild(this.controlElement);
		this.curElement.addChild(child);
	}
	
	/**
	* Initialize a handler.  This supports recycling.
	* @param curElement The current Control element.
	* @param inputSource The InputSource for this handler.
	* @param pool The pool of elements being generated.
	* @param atts The attributes for this handler.
	* @param reader The XMLReader for which we are the default handler.
	* @param fallbackHandler A handler to use when this concludes.
	* @throw IllegalArgumentException if curElement is null.
	*/
	public final void reset(
		final Control curElement, final InputSource inputSource,
		final ObjectPool pool, final Hashtable references,
		final Attributes atts, final XMLReader reader,
		final DefaultHandler fallbackHandler)
	{
		if(curElement == null)
		{
			throw new IllegalArgumentException("curElement is null");
		}

		// Like the constructor, a null element is refused before any field is overwritten.
		this.pool = pool;
		this.references = references;
		this.fallbackHandler = fallbackHandler;
		this.reader = reader;
		this.inputSource = inputSource;
		this.curElement = curElement;
		// The existing textBuffer is reused and only its length cleared; locator and parent
		// handler are kept, so callers set them again after reset.
		this.textLength = 0;
	}

	/**
	* Adds a new child
	* @param ZValue the finished child element.
	*/
	@Override
	public final void accept(final Object ZValue)
	{
		// The checks are independent rather than else-if, so a value that is an instance of
		// several of these types is passed to each matching addChild.
		if(ZValue instanceof Region)
		{
			this.addChild((Region)ZValue);
		}
		if(ZValue instanceof Channel)
		{
			this.addChild((Channel)ZValue);
		}
		if(ZValue instanceof Typeface)
		{
			this.addChild((Typeface)ZValue);
		}
		if(ZValue instanceof TaggedText)
		{
			this.addChild((TaggedText)ZValue);
		}
		if(ZValue instanceof VisualStyles)
		{
			this.addChild((VisualStyles)ZValue);
		}
		if(ZValue instanceof Bindings)
		{
			this.addChild((Bindings)ZValue);
		}
		if(ZValue instanceof ContentArea)
		{
			this.addChild((ContentArea)ZValue);
		}
		if(ZValue instanceof Commands)
		{
			this.addChild((Commands)ZValue);
		}
		if(ZValue instanceof Control)
		{
			this.addChild((Control)ZValue);
		}
	}

	/**
	* Handles attributes on the Position element.
	* @param atts the set of attributes associated with the element.
	* @throw SAXException if an error occurs in reading attributes.
	*/
	public final void readPosition(final Attributes atts)
		throws SAXException
	{
		// Each attribute is set in its own try so an error names the attribute and value that
		// failed; since throwAttributeError always throws, the remaining attributes are then
		// skipped.
		try {
			this.positionHandler.setName(atts.getValue("Units"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Units", atts.getValue("Units"));
		}
		try {
			this.positionHandler.setLeft(atts.getValue("X"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "X", atts.getValue("X"));
		}
		try {
			this.positionHandler.setTop(atts.getValue("Y"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Y", atts.getValue("Y"));
		}
		try {
			this.positionHandler.setRight(atts.getValue("X2"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "X2", atts.getValue("X2"));
		}
		try {
			this.positionHandler.setBottom(atts.getValue("Y2"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Y2", atts.getValue("Y2"));
		}
		// The element is attached as soon as the tag opens; endPosition attaches the same instance
		// again after its text is set.
		this.addChild(this.positionHandler);
	}

	/**
	* Handles the text value of the position element
	* @throw SAXException if an error occurs.
	*/
	public final void endPosition()
		throws SAXException
	{
		// Check for text
		final String text = this.getText();
		// Append child
		try {
				this.positionHandler.setText(text);
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(
				e, "Control", null, text);
		}

		// Clearing here keeps the Position text out of what endControl later reads as the
		// Control's own text.
		this.textLength = 0;
		this.addChild(this.positionHandler);
	}

	/**
	* Handles attributes on the Size element.
	*/
	public final void readSize(final Attributes atts)
		throws SAXException
	{
		try {
			this.sizeHandler.setFirst(atts.getValue("Height"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Height", atts.getValue("Height"));
		}
		try {
			this.sizeHandler.setName(atts.getValue("Units"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Units", atts.getValue("Units"));
		}
		try {
			this.sizeHandler.setSecond(atts.getValue("Width"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Width", atts.getValue("Width"));
		}
		// Attached on open and again in endSize, as with Position.
		this.addChild(this.sizeHandler);
	}

	/**
	* Handles the text values within the Size element.
	* @throw SAXException if an error occurs.
	*/
	public final void endSize()
		throws SAXException
	{
		// Check for text
		final String text = this.getText();

		// Append child
		try {
				this.sizeHandler.setText(text);
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(
				e, "Control", null, text);
		}

		// Clear text
		this.textLength = 0;
		// Clearing here keeps the Size text out of the Control's own text.
		this.addChild(this.sizeHandler);

	}

	/**
	* Reads attribute values for the Offsets element.
	*/
	public final void readOffsets(final Attributes atts)
		throws SAXException
	{
		try {
			this.offsetsHandler.setFamily(atts.getValue("Analog"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Analog", atts.getValue("Analog"));
		}
		try {
			this.offsetsHandler.setStyle(atts.getValue("Digital"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Digital", atts.getValue("Digital"));
		}
		try {
			this.offsetsHandler.setVariant(atts.getValue("Serial"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Serial", atts.getValue("Serial"));
		}

		// Attached on open and again in endOffsets once its text is applied.
		this.addChild(this.offsetsHandler);
	}

	/**
	* Handles the text values within the tag.
	* @throw SAXException if an error occurs.
	*/
	public final void endOffsets()
		throws SAXException
	{
		// Check for text
		final String text = this.getText();

		// Append child
		try {
			this.offsetsHandler.setText(text);
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(
				e, "Control", null, text);
		}

		// Clear text
		this.textLength = 0;
		this.addChild(this.offsetsHandler);
	}

	/**
	* Reads attribute values for the Type element.
	*/
	public final void readType(final Attributes atts)
		throws SAXException
	{
		try {
			this.typeHandler.setTag(atts.getValue("Reference"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Reference", atts.getValue("Reference"));
		}
		// Attached on open and again in endType once its text is applied.
		this.addChild(this.typeHandler);
	}

	/**
	* Handles Text
	*/
	public final void endType()
		throws SAXException
	{
		// Check for text
		final String text = this.getText();
		 
		// Append child
		try {
			this.typeHandler.setText(text);
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", null, text);
			
		}

		// Clear text
		this.textLength = 0;
		this.addChild(this.typeHandler);
	}

	/**
	* Handles the attributes of the "VisualStyles" element by attaching the new element
	* to the current Control.
	* @param atts the attributes associated with this element.
	*/
	public final void readVisualStyles(final Attributes atts)
	{
			// No attributes are read here; the element is attached empty and filled in by
			// visualStylesHandler.
			this.addChild(this.visualStylesElement);
	}

	/**
	* Handles the end of the element.
	* @param uri the namespace uri for the element.
	* @param localName the local name of the element.
	* @param qName the qualified name of the element.
	* @throw SAXException if an error occurs.
	*/
	@Override
	public final void endElement(final String uri, final String localName, final String qName)
		throws SAXException
	{
		final String eName;

		// SAX parsers report an empty localName when namespace processing is off, so the qualified
		// name is used instead.
		if(localName != null && localName.length() > 0)
		{
			eName = localName;
		}
		else
		{
			eName = qName;
		}

		// Nested child tags are consumed by their own handlers, so a Control end tag seen here
		// closes this handler's element. Later events go to the fallback handler.
		if(eName.equals("Control"))
		{
			this.endControl();
			this.reader.setContentHandler(this.fallbackHandler);
		}
		
		if (eName.equals("Position"))
		{
			this.endPosition();
		}
		
		if(eName.equals("Size"))
		{
			this.endSize();
		}
		
		if(eName.equals("Offsets"))
		{
			this.endOffsets();
		}
		
		if(eName.equals("Type"))
		{
			this.endType();
		}
	}

	/**
	* Returns the collected character data as a string.
	*/
	public final String getText()
	{	
		// Never null: with no collected characters this is an empty string.
		String text = new String(this.textBuffer, 0, this.textLength);
		
		return text;
	}

	/**
	* Handles the attributes of the "Bindings" element by attaching the new element
	* to the current {@link Control}.
	* @param atts the attributes associated with this element.
	*/
	public final void readBindings(final Attributes atts)
	{
			this.addChild(this.bindingsElement);	
	}

	/**
	* Reads the attributes of a "ContentArea" element and attaches it to the current
	* {@link Control}.
	* @param atts the attributes associated with this element.
	*/
	public final void readContentArea(final Attributes atts)
		throws SAXException
	{
		try {
			// Each ContentArea attribute is applied separately so an error names the failing
			// attribute; the element is attached only after all of them succeed.
			this.contentAreaElement.setPriority(atts.getValue("Height"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Height", atts.getValue("Height"));
		}
		try {
			this.contentAreaElement.setPosition(atts.getValue("Orientation"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Orientation", atts.getValue("Orientation"));
		}
		try {
			this.contentAreaElement.setSpan(atts.getValue("Width"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Width", atts.getValue("Width"));
		}

			this.addChild(this.contentAreaElement);
	}

	/**
	* Handles the attributes of the "Commands" element by attaching the new element
	* to the current {@link Control}.
	* @param atts the attributes associated with this element.
	*/
	public final void readCommands(final Attributes atts)
	{
			this.addChild(this.commandsElement);
	}

	/**
	* Reads the attributes of a Control element.
	* @param atts the attributes.
	* @throw SAXException if an error occurs.
	*/
	public final void readControl(final Attributes atts)
		throws SAXException
	{
		try {
			// Attributes are applied one by one to the new nested Control; the first
			// NumberFormatException stops the rest and is reported with that attribute's name and
			// value.
			this.controlElement.setAnchoring(atts.getValue("Anchoring"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Anchoring", atts.getValue("Anchoring"));
		}
		
		try {
			this.controlElement.setContentHeight(atts.getValue("ContentHeight"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "ContentHeight", atts.getValue("ContentHeight"));
		}
		
		try {
			this.controlElement.setContentWidth(atts.getValue("ContentWidth"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "ContentWidth", atts.getValue("ContentWidth"));
		}
		
		try {
			this.controlElement.setDebug(atts.getValue("Debug"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Debug", atts.getValue("Debug"));
		}
		
		try {
			this.controlElement.setKeyClick(atts.getValue("KeyClick"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "KeyClick", atts.getValue("KeyClick"));
		}
		
		try {
			this.controlElement.setName(atts.getValue("Name"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Name", atts.getValue("Name"));
		}
		
		try {
			this.controlElement.setReference(atts.getValue("Reference"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Reference", atts.getValue("Reference"));
		}
		
		try {
			this.controlElement.setSupportsPaging(atts.getValue("SupportsPaging"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "SupportsPaging", atts.getValue("SupportsPaging"));
		}
		
		try {
			this.controlElement.setTransition(atts.getValue("Transition"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Transition", atts.getValue("Transition"));
		}
				
		try {
			this.controlElement.setTransitionDuration(atts.getValue("TransitionDuration"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "TransitionDuration", atts.getValue("TransitionDuration"));
		}
		
		try {
			this.controlElement.setType(atts.getValue("Type"));
		}
		catch (NumberFormatException e) {
			this.throwAttributeError(e, "Control", "Type", atts.getValue("Type"));
		}
			
		// Attach to the current element
		this.addChild(this.controlElement);
	}

	/**
	* Sets the document locator for this element.  This should only be called by the parser.
	* @param locator the locator for this location.
	*/
	@Override
	public void setDocumentLocator(final Locator locator) {
		// Kept so swapped-in child handlers can be given the same locator; the parser only calls
		// this on the handler it was first given.
		this.locator = locator;
	}

	/**
	* Gets notification of an opening event.
	* @param uri the namespace URI of the element being opened.
	* @param localName the name of the element being opened.
	* @param qName the qualified name of the element being opened.
	* @param atts the attributes that were supplied.
	* @throws SAXException if the event cannot be processed.
	*/
	@Override
	public final void startElement(final String uri, final String localName, final String qName, final Attributes atts)
		throws SAXException
	{
		this.elementName = null;
		if(localName != null &&
		   localName.length() > 0)
		{
			this.elementName = localName;
		}
		else
		{
			this.elementName = qName;
		}

		// Text is collected per element: characters seen before this start tag are dropped.
		this.textLength = 0;

		if(this.elementName.equals("Position"))
		{
			// Allocate replacement instance.
			this.positionHandler = ElementFactory.obtainRegion();

			// Initialize.
			this.readPosition(atts);
		}

		if(this.elementName.equals("Size"))
		{
			// Allocate replacement instance.
			this.sizeHandler = ElementFactory.obtainChannel();

			// Initialize.
			this.readSize(atts);
		}

		if(this.elementName.equals("Offsets"))
		{
			// Allocate replacement instance.
			this.offsetsHandler = ElementFactory.obtainTypeface();

			// Initialize.
			this.readOffsets(atts);
		}

		if(this.elementName.equals("Type"))
		{
			// Allocate replacement instance.
			this.typeHandler = ElementFactory.obtainTaggedText();

			// Initialize.
			this.readType(atts);
		}

		// The element is created and attached before the child handler takes over. The handler is
		// built once and recycled through reset for later VisualStyles elements.
		if(this.elementName.equals("VisualStyles"))
		{
			// Allocate replacement instance.
			this.visualStylesElement = ElementFactory.obtainVisualStyles();

			// Initialize.
			this.readVisualStyles(atts);

			// Lazy-initialize the handler.
			if(this.visualStylesHandler == null)
			{
				this.visualStylesHandler = new VisualStylesHandler(
					this.visualStylesElement, this.inputSource, this.pool,
					this.references, atts, this.reader, this);
			}
			else
			{
				this.visualStylesHandler.reset(
					this.visualStylesElement, this.inputSource, this.pool,
					this.references, atts, this.reader, this);
			}

			// The parser never calls setDocumentLocator on a swapped-in handler, so this handler's
			// locator is passed on for line numbers in its errors.
			this.visualStylesHandler.setParent(this);
			this.visualStylesHandler.setDocumentLocator(this.locator);
			// From here the reader sends events to the child handler until it restores this
			// handler as its fallback.
			this.reader.setContentHandler(this.visualStylesHandler);
		}

		// Same pattern as VisualStyles: attach the new element, build or recycle the handler, then
		// hand it the reader.
		if(this.elementName.equals("Bindings"))
		{
			// Allocate replacement instance.
			this.bindingsElement = ElementFactory.obtainBindings();

			// Initialize.
			this.readBindings(atts);

			// Lazy-initialize the handler.
			if(this.bindingsHandler == null)
			{
				this.bindingsHandler = new BindingsHandler2(
					this.bindingsElement, this.inputSource, this.pool,
					this.references, atts, this.reader, this);
			}
			else
			{
				this.bindingsHandler.reset(
					this.bindingsElement, this.inputSource, this.pool,
					this.references, atts, this.reader, this);
			}

			this.bindingsHandler.setListener(this);
			this.bindingsHandler.setDocumentLocator(this.locator);
			this.reader.setContentHandler(this.bindingsHandler);
		}

		// Attributes are read before the handler is built, so an attribute error stops the
		// hand-over to the child handler.
		if(this.elementName.equals("ContentArea"))
		{
			// Allocate replacement instance.
			this.contentAreaElement = ElementFactory.obtainContentArea();

			// Initialize.
			this.readContentArea(atts);

			// Lazy-initialize the handler.
			if(this.contentAreaHandler == null)
			{
				this.contentAreaHandler = new ContentAreaHandler(
					this.contentAreaElement, this.inputSource, this.pool,
					this.references, atts, this.reader, this);
			}
			else
			{
				this.contentAreaHandler.reinitialize(
					this.contentAreaElement, this.inputSource, this.pool,
					this.references, atts, this.reader, this);
			}

			this.contentAreaHandler.setParent(this);
			this.contentAreaHandler.setDocumentLocator(this.locator);
			this.reader.setContentHandler(this.contentAreaHandler);
		}

		// Same pattern as VisualStyles: attach, build or recycle the handler, then hand it the
		// reader.
		if(this.elementName.equals("Commands"))
		{
			// Allocate replacement instance.
			this.commandsElement = ElementFactory.obtainSize();

			// Initialize.
			this.readCommands(atts);

			// Lazy-initialize the handler.
			if(this.commandsHandler == null)
			{
				this.commandsHandler = new CommandsHandler(
					this.commandsElement, this.inputSource, this.pool,
					this.references, atts, this.reader, this);
			}
			else
			{
				this.commandsHandler.reset(
					this.commandsElement, this.inputSource, this.pool,
					this.references, atts, this.reader, this);
			}

			this.commandsHandler.setListener(this);
			this.commandsHandler.setDocumentLocator(this.locator);
			this.reader.setContentHandler(this.commandsHandler);
		}

		// Nested Controls recurse: each level lazily owns one child ControlElementHandler, reused
		// for later sibling Controls at that level.
		if(this.elementName.equals("Control"))
		{
			// Allocate replacement instance.
			this.controlElement = ElementFactory.obtainControl();

			// Initialize.
			this.readControl(atts);

			// Lazy-initialize the handler.
			if(this.controlHandler == null)
			{
				this.controlHandler = new ControlElementHandler(
					this.controlElement, this.inputSource, this.pool,
					this.references, atts, this.reader, this);
			}
			else
			{
				this.controlHandler.reset(
					this.controlElement, this.inputSource, this.pool,
					this.references, atts, this.reader, this);
			}

			this.controlHandler.setParentHandler(this);
			this.controlHandler.setDocumentLocator(this.locator);
			this.reader.setContentHandler(this.controlHandler);
		}
	}

	/**
	* Appends a chunk of character data to the text buffer, growing it as needed.
	* @param ch the characters from the provided buffer.
	* @param start the start position within the buffer.
	* @param length the number of characters in the current chunk.
	*/
	@Override
	public final void characters(final char[] ch, final int start, final int length)
	{
		// SAX may split one text run into several calls, so chunks are appended; zero-length
		// chunks are skipped.
		if(length > 0)
		{
			final char[] tmp = this.textBuffer;

			// Regrown to the exact new size on every chunk, e.g. 3 collected chars plus a 4-char
			// chunk gives a 7-char array with old chars at 0..2 and new ones at 3..6.
			this.textBuffer = new char[this.textLength + length];

			System.arraycopy(tmp, 0, this.textBuffer, 0, this.textLength);
			System.arraycopy(ch, start, this.textBuffer, this.textLength, length);

			this.textLength += length;
		}
	}
}
