package com.gardatix.mobile.config;

import java.util.Hashtable;

import lib.util.pool.ObjectPool;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/* SAX handler for the Format element and its Slider, Digital, Percent, Hex and Timer children */
public class FormatParser extends DefaultHandler 
		implements ObjectSink {

	/** current format */
	private SignalSettings currentFormat;

	/** handler restored when the Format element ends */
	private DefaultHandler previousHandler;

	/** reader */
	private XMLReader reader;

	/** input source */
	private InputSource source;

	/** object pool */
	private ObjectPool registry;

	/** index hashtable */
	private Hashtable ids;

	/** current Slider element */
	private Option sliderData;

	/** current Digital element */
	private PooledIndexedText digitalData;

	/** current Percent element */
	private PercentSettings percentData;

	/** current Hex element */
	private Item hexData;

	/** current Timer element */
	private Label timerData;

	/** text element contents */
	private char[] textBuffer;

	/** number of characters in textBuffer */
	private int textLength;

	/** locator for errors */
	private Locator locator;
	
	/** name of the current element */
	private String elementName;
	
	/** receiver of the finished format */
	private ObjectSink parent;
	
	/**
	 * Constructor
	 * 
	 * @param currentLayer Current object that child objects will be associated with.
	 * @param source Input source of the message
	 * @param registry Registry managing the references to objects
	 * @param map Lookup used for ids at the given level
	 * @param attrs <code>Attributes</code> of the current node
	 * @param reader Current reader object
	 * @param lastHandler Previous handler for the reader to return to
	 */
	public FormatParser(SignalSettings currentLayer,InputSource source,
					    ObjectPool registry,Hashtable map,
						Attributes attrs,XMLReader reader,
						DefaultHandler lastHandler) {

		// Only the format is checked. A null one would otherwise fail later in finishFormat and
		// the add methods.
		if (currentLayer == null) {
			throw new IllegalArgumentException("curElement is null");
		}

		this.registry = registry;
		this.ids = map;
		this.previousHandler = lastHandler;
		this.reader = reader;
		this.source = source;
		this.currentFormat = currentLayer;
		// This is only a starting size. characters() replaces the array on every call.
		this.textBuffer = new char[16];
		this.textLength = 0;
	} // end ctor

	private final void reportError(Exception ex,
			                       String tag,
			                       String attr,
			                       String value)
	                throws SAXException {

		if (locator == null) { // no location information available
			throw new SAXException(ex);
		} else { // add info about where the error is occuring
			StringBuffer error = 
				new StringBuffer(ex.getClass().getSimpleName());

			if (tag != null) {
				error.append(" on element '");
				error.append(tag);
				error.append("'");
			}

			if (attr != null) {
				error.append(" for attribute '");
				error.append(attr);
				error.append("'");
			}

			if (value != null) {
				error.append(" with value '");
				error.append(value);
				error.append("'");
			}

			error.append(" at line ");
			error.append(locator.getLineNumber());

			throw new SAXException(error.toString(),ex);
		}
	} // end method

	/**
	 * Runs at the Format end tag. Child start and end tags both clear the buffer, so the text here
	 * is only what follows the last child. For example, "a<Hex>1</Hex>b" gives "b".
	 */
	public final void finishFormat() throws SAXException  {
		String tempText = this.getText();
		
		// Any remaining text, even whitespace, is stored on a copy, and the copy is what the
		// parent receives. Otherwise the original format is passed on with empty text.
		if(currentFormat != null && tempText != null && tempText.length() > 0)
			currentFormat = ElementFactory.copySignalSettings(currentFormat);
	
		try {
			currentFormat.setText(tempText);
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", null/*attribute*/, 
					         tempText);
		}
		
		if(parent != null)
			parent.accept(currentFormat);
	}
	
	/**
	 * Allow setting of the parent.
	 * @param parent Parent to send data to.
	 */
	public final void setParent(ObjectSink parent) {
		// Without a parent the finished format is not delivered.
		this.parent = parent;
	} // setParent

	/**
	 * Reset the object with the given state information.
	 * @param currentLayer object that child objects will be associated with.
	 * @param source <code>InputSource<code> of the message.
	 * @param registry <code>ObjectPool<code> for messages.
	 * @param map <code>Hashtable<code> for the start element ids.
	 * @param attrs <code>Attributes<code> of the current node.
	 * @param reader current <code>XMLReader<code> calling the handler.
	 * @param lastHandler previous <code>DefaultHandler<code> used by the <code>reader<code>.
	 */
	public final void reset(SignalSettings currentLayer,InputSource source,
					               ObjectPool registry,Hashtable map,
								   Attributes attrs,XMLReader reader,
								   DefaultHandler lastHandler) {

		// The text buffer is kept; only its length is cleared, so no earlier text carries over.
		if (currentLayer == null) {
			throw new IllegalArgumentException("curElement is null");
		}

		this.registry = registry;
		this.ids = map;
		this.previousHandler = lastHandler;
		this.reader = reader;
		this.source = source;
		this.currentFormat = currentLayer;
		this.textLength = 0;
	} // end reset

	/**
	 * Pass the given object to the current Current Element
	 * @param format Object to pass to current element
	 */
	public final void addFirstPart(Option format) {
		currentFormat.setFirstPart(format);
	} // end addFirstPart

	/**
	 * Pass the given object to the current Current Element
	 * @param format Object to pass to current element
	 */
	public final void addSecondPart(PooledIndexedText format) {
		currentFormat.setSecondPart(format);
	} // end addSecondPart

	/**
	 * Pass the given object to the current Current Element
	 * @param format Object to pass to current element
	 */
	public final void addThirdPart(PercentSettings format) {
		currentFormat.setThirdPart(format);
	} // end addThirdPart

	/**
	 * Pass the given object to the current Current Element
	 * @param format Object to pass to current element
	 */
	public final void addFourthPart(Item format) {
		currentFormat.setFourthPart(format);
	} // end addFourthPart

	/**
	 * Pass the given object to the current Current Element
	 * @param format Object to pass to current element
	 */
	public final void addFifthPart(Label format) {
		currentFormat.setFifthPart(format);
	} // end addFifthPart

	/**
	 * Associate the given object with the current Current Element
	 * @param child Object to associate with current element
	 */
	@Override
	public final void accept(Object child) {
		// add the child depending on its type;
		if (child instanceof Option) {
			// The type checks are independent, not else-if. An object matching several types
			// reaches each setter, and one matching none is ignored.
			addFirstPart((Option )child);
		}
		if (child instanceof PooledIndexedText) {
			addSecondPart((PooledIndexedText )child);
		}
		if (child instanceof PercentSettings) {
			addThirdPart((PercentSettings )child);
		}
		if (child instanceof Item) {
			addFourthPart((Item )child);
		}
		if (child instanceof Label) {
			addFifthPart((Label )child);
		}
	} // end accept

	/**
	 * Read the attributes of the <code>Slider<code> element into sliderData
	 * @param attrs <code>Attributes<code> for <code>Slider<code>.
	 * @throws SAXException
	 */
	public final void readSliderAttributes(Attributes attrs)
	   throws SAXException {
		
		try {
			// Each attribute has its own try so errors name the attribute. The first failure stops
			// the rest, since reportError always throws. sliderData must have been created by
			// startElement.
			sliderData.setLabel(attrs.getValue("Direction"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "Direction", attrs.getValue("Direction"));
		}
		try {
			sliderData.setFirstFlag(attrs.getValue("SignedTouch"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "SignedTouch", attrs.getValue("SignedTouch"));
		}
		try {
			sliderData.setSecondFlag(attrs.getValue("SpringReturn"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "SpringReturn", attrs.getValue("SpringReturn"));
		}
		
		// The slider is attached as soon as its attributes are read. finishSlider attaches the
		// same object again once its text is stored.
		addFirstPart(sliderData);
	} // end readSliderAttributes

	/**
	 * Store the text of the <code>Slider<code> element in sliderData
	 * @throws SAXException
	 */
	public final void finishSlider()
	   throws SAXException {
		String tempString = getText();
		try {
			sliderData.setText(tempString);
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", null, tempString);
		}
		// Cleared so this child's text does not become part of the Format element's text.
		this.textLength = 0;
		addFirstPart(sliderData);
	} // end finishSlider

	/**
	 * Read the attributes of the <code>Digital<code> element into digitalData
	 * @param attrs <code>Attributes<code> for <code>Digital<code>.
	 * @throws SAXException
	 */
	public final void readDigitalAttributes(Attributes attrs)
	   throws SAXException {
		
		try {
			digitalData.setStartIndex(attrs.getValue("DecimalPosition"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "DecimalPosition", attrs.getValue("DecimalPosition"));
		}
		try {
			digitalData.setEndIndex(attrs.getValue("Digits"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "Digits", attrs.getValue("Digits"));
		}
		try {
			digitalData.setStepIndex(attrs.getValue("Thickness"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "Thickness", attrs.getValue("Thickness"));
		}
		
		addSecondPart(digitalData);
	} // end readDigitalAttributes

	/**
	 * Store the text of the <code>Digital<code> element in digitalData
	 * @throws SAXException
	 */
	public final void finishDigital()
	   throws SAXException {
		String tempString = getText();
		try {
			digitalData.setText(tempString);
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", null, tempString);
		}
		// Cleared for the same reason as in finishSlider.
		this.textLength = 0;
		addSecondPart(digitalData);
	} // end finishDigital

	/**
	 * Read the attributes of the <code>Percent<code> element into percentData
	 * @param attrs <code>Attributes<code> for <code>Percent<code>.
	 * @throws SAXException
	 */
	public final void readPercentAttributes(Attributes attrs)
	   throws SAXException {
		try {
			percentData.setMode(attrs.getValue("Precision"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "Precision", attrs.getValue("Precision"));
		}
		try {
			percentData.setState(attrs.getValue("Range"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "Range", attrs.getValue("Range"));
		}
		try {
			percentData.setEnabled(attrs.getValue("Symbol"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "Symbol", attrs.getValue("Symbol"));
		}
		
		addThirdPart(percentData);
	} // end readPercentAttributes

	/**
	 * Notifies the handler of further character information.
	 * This resembles the Simple API for XML (SAX).  It is part of the
	 * DefaultHandler interface from the SAX2 specification.
	 *
	 * @param ch an array of characters
	 * @param start the starting position in the array of characters
	 * @param length the number of characters to read from the array
	 */
	@Override
	public final void characters(char[] ch,int start,int length) {
		// The buffer is reallocated to exactly the combined length on each call, so split text is
		// joined. For example, 4 and then 2 characters leave textLength 6.
		if (length > 0) {
		
			char[] temp = this.textBuffer;			
			this.textBuffer = new char[this.textLength + length];			
			System.arraycopy(temp,0,this.textBuffer,0,this.textLength);
			System.arraycopy(ch,start,this.textBuffer,this.textLength,length);
			this.textLength += length;
		}
	} // end characters

	/**
	 * Store the text of the <code>Percent<code> element in percentData
	 * @throws SAXException
	 */
	public final void finishPercent()
	   throws SAXException {
		String tempString = getText();
		try {
			percentData.setText(tempString);
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", null, tempString);
		}
		this.textLength = 0;
		addThirdPart(percentData);
	} // end finishPercent

	/**
	 * Read the attributes of the <code>Hex<code> element into hexData
	 * @param attrs <code>Attributes<code> for <code>Hex<code>.
	 * @throws SAXException
	 */
	public final void readHexAttributes(Attributes attrs)
	   throws SAXException {
		try {
			hexData.setIndex(attrs.getValue("Digits"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "Digits", attrs.getValue("Digits"));
		}
		try {
			hexData.setCode(attrs.getValue("Prefix"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "Prefix", attrs.getValue("Prefix"));
		}
		try {
			hexData.setName(attrs.getValue("Suffix"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "Suffix", attrs.getValue("Suffix"));
		}
		
		addFourthPart(hexData);
	} // end readHexAttributes

	/**
	 * Store the text of the <code>Hex<code> element in hexData
	 * @throws SAXException
	 */
	public final void finishHex()
	   throws SAXException {
		String tempString = getText();
		try {
			hexData.setText(tempString);
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", null, tempString);
		}
		this.textLength = 0;
		addFourthPart(hexData);
	} // end finishHex

	/**
	 * Read the attributes of the <code>Timer<code> element into timerData
	 * @param attrs <code>Attributes<code> for <code>Timer<code>.
	 * @throws SAXException
	 */
	public final void readTimerAttributes(Attributes attrs)
	   throws SAXException {
		
		try {
			timerData.setLabel(attrs.getValue("Format"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", "Format", attrs.getValue("Format"));
		}
		
		addFifthPart(timerData);
	} // end readTimerAttributes

	
	/**
	 * Store the text of the <code>Timer<code> element in timerData
	 * @throws SAXException
	 */
	public final void finishTimer()
	   throws SAXException {
		String tempString = getText();
		try {
			timerData.setText(tempString);
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "Format", null, tempString);
		}
		this.textLength = 0;
		addFifthPart(timerData);
	} // end finishTimer

	/**
	 * Retrieve the characters for the current elements
	 */
	public final String getText() {
		// Returns an empty string, never null, when nothing was collected.
		return new String(this.textBuffer,0,this.textLength);
	} // end getText

	/**
	 * Set the locator of the document.
	 * This resembles the Simple API for XML (SAX).  It is part of the
	 * DefaultHandler interface from the SAX2 specification.
	 */
	@Override
	public void setDocumentLocator(Locator l) {
		this.locator = l;
	} // end setDocumentLocator

	/**
	 * Receives notification of the start of an element.  This is the
	 * opening tag of the element.<BR><BR>
	 *
	 * This resembles the Simple API for XML (SAX).  It is part of the
	 * DefaultHandler interface from the SAX2 specification.
	 *
	 * @param namespaceURI the Namespace URI, or the empty string if the
	 * element has no Namespace URI or if Namespace processing is not
	 * being performed
	 * @param localName the local name (without prefix), or the empty
	 * string if Namespace processing is not being performed.
	 * @param qName the qualified XML 1.0 name (with prefix), or the
	 * empty string if qualified names are not available
	 * @param attrs the attributes attached to the element.  If
	 * there are no attributes, it is an empty Attributes object.
	 */
	@Override
	public final void startElement(String namespaceURI,
			                    String localName,
			                    String qName,
			                    Attributes attrs)
			                    throws SAXException {

		// clear the last element name
		this.elementName = null;

		// use the local name, or the qualified name if there is none
		if (localName != null && localName.length() > 0) {
			this.elementName = localName;
		} else {
			this.elementName = qName;
		}

		// reset all buffers
		this.textLength = 0;

		// if this element is slider
		if (this.elementName.equals("Slider")) {
			// Children of Format are handled here without switching the reader. A new data object
			// is created for each start tag before its attributes are read into it. An element
			// matching none of the names only clears the text buffer.
			sliderData = ElementFactory.obtainOption();
			readSliderAttributes(attrs);
		}
		
		// if this element is digital
		if (this.elementName.equals("Digital")) {
			digitalData = ElementFactory.obtainPooledIndexedText();
			readDigitalAttributes(attrs);
		}
		// if this element is percent
		if (this.elementName.equals("Percent")) {
			percentData = ElementFactory.obtainScale();
			readPercentAttributes(attrs);
		}
		
		// if this element is hex
		if (this.elementName.equals("Hex")) {
			hexData = ElementFactory.obtainItem();
			readHexAttributes(attrs);
		}
		// if this element is timer
		if (this.elementName.equals("Timer")) {
			timerData = ElementFactory.obtainLabel();
			readTimerAttributes(attrs);
		}
	} // end startElement


	/**
	 * Receives notification of the end of an element.
	 * This resembles the Simple API for XML (SAX).  It is part of the
	 * DefaultHandler interface from the SAX2 specification.
	 *
	 * @param namespaceURI the Namespace URI, or the empty string if the
	 * element has no Namespace URI or if Namespace processing is not
	 * being performed
	 * @param localName the local name (without prefix), or the empty
	 * string if Namespace processing is not being performed.
	 * @param qName the qualified XML 1.0 name (with prefix), or the
	 * empty string if qualified names are not available
	 */
	@Override
	public final void endElement(String namespaceURI,
			                  String localName,
			                  String qName)
			                  throws SAXException {

		// The local name is empty without namespace processing, so fall back to the qualified
		// name.
		if(localName == null || localName.length() <= 0)
			localName = qName;
		
		// The reader is handed back only at the Format end tag, after the format has been finished
		// and delivered.
		if(localName.equals("Format")) {
			this.finishFormat();
			this.reader.setContentHandler(previousHandler);
		}
		
		// if the current element is the format slider
		if (localName.equals("Slider")) {
			// Each child end tag stores the child's text and attaches it. This relies on the
			// matching start tag having created the data object.
			this.finishSlider();
		}
		
		// if the current element is the digital format
		if (localName.equals("Digital")) {
			this.finishDigital();
		}
		// if the current element is the percent format
		if (localName.equals("Percent")) {
			this.finishPercent();
		}
		
		// if the current element is the hex format
		if (localName.equals("Hex")) {
			this.finishHex();
		}
		// if the current element is the timer format
		if (localName.equals("Timer")) {
			this.finishTimer();
		}
	}


	

} // end class FormatParser
