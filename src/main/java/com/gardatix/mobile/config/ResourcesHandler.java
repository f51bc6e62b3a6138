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
 * SAX HANDLER FOR A Resources ELEMENT. IT BUILDS Font CHILDREN ITSELF. IT STARTS Text, Image AND
 * Video CHILDREN AND THEN GIVES THE READER TO A NESTED HANDLER. WHEN Resources ENDS, THE READER
 * GOES BACK TO THE PREVIOUS HANDLER.
 */
public class ResourcesHandler extends DefaultHandler implements
		ObjectSink {
	// PRIVATE ATTRIBUTES
	private ObjectSink parent;
	private Resources resources;

	/**
	 * THE CHILD NOW BEING BUILT. IT IS REPLACED AT EACH START TAG, AND addFont USES IT TO DROP THE
	 * ENTRY ADDED EARLIER.
	 */
	private ControlSettings font;

	/**
	 * NESTED HANDLERS ARE CREATED ON FIRST USE AND REUSED THROUGH reset() FOR LATER ELEMENTS OF
	 * THE SAME KIND.
	 */
	private TextHandler textHandler;
	private Text text;

	private Image image;
	private ImageParser imageHandler;

	private BindingsHandler videoHandler;
	private Node video;

	private InputSource input;
	private String currentName = null;
	private ObjectPool objectPool;
	private Hashtable registry;
	private DefaultHandler previousHandler;
	private XMLReader reader;
	private Locator locator;
	/**
	 * length, NOT buffer.length, IS THE NUMBER OF VALID CHARACTERS.
	 */
	private char[] buffer;
	private int length;

	/**
	 * CONSTRUCT A SAX HANDLER FOR A Resources ELEMENT
	 * 
	 * @param Resources
	 *            curElement ELEMENT THAT RECEIVES THE PARSED DATA
	 * @param DefaultHandler
	 *            previous HANDLER RESTORED WHEN THE ELEMENT ENDS
	 */
	public ResourcesHandler(Resources curElement, InputSource input,
			ObjectPool pool, Hashtable elementRegistry, Attributes attributes,
			XMLReader reader, DefaultHandler previous) {
		super();
		if (curElement == null) {
			throw new IllegalArgumentException("curElement is null");
		} // END IF
		this.objectPool = pool;
		this.registry = elementRegistry;
		this.previousHandler = previous;
		this.reader = reader;
		this.input = input;
		this.resources = curElement;
		// INITIAL CHARACTER BUFFER
		this.buffer = new char[16];
		this.length = 0;
	} // END CONSTRUCTOR

	/**
	 * REPORT ERRORS THROUGH THE DOCUMENT LOCATOR
	 * 
	 * @param Exception
	 *            exception
	 * @param String
	 *            elementName
	 * @param String
	 *            attributeName
	 * @param String
	 *            attributeValue
	 * @throws SAXException
	 */
	private final void reportError(Exception exception, String elementName,
			String attributeName, String attributeValue) throws SAXException {
		// LOCATOR UNAVAILABLE?
		if (this.locator == null) {
			// THROW EXCEPTION
			throw new SAXException(exception);
		} // END IF

		StringBuffer message = new StringBuffer(exception.getClass()
				.getSimpleName());
		// ELEMENT REFERENCED?
		if (elementName != null) {
			message.append(" on element '");
			message.append(elementName);
			message.append("'");
		} // END IF
		// ATTRIBUTE REFERENCED?
		if (attributeName != null) {
			message.append(" for attribute '");
			message.append(attributeName);
			message.append("'");
		} // END IF
		// ATTRIBUTE VALUE REFERENCED?
		if (attributeValue != null) {
			message.append(" with value '");
			message.append(attributeValue);
			message.append("'");
		} // END IF
		// APPEND THE LINE NUMBER WHERE THE ERROR WAS FOUND
		message.append(" at line ").append(this.locator.getLineNumber());

		// THROW EXCEPTION
		throw new SAXException(message.toString(), exception);
	} // END METHOD

	/**
	 * COMPLETE THE Resources ELEMENT AND HAND IT TO THE PARENT
	 */
	public final void finishResources() throws SAXException {
		// DECLS
		String s = this.getText();
		// WHEN THERE IS CHARACTER DATA, A COPY TAKES THE TEXT AND GOES TO THE PARENT. THE COPY
		// REBUILDS EVERY CHILD ADDED SO FAR. WITH NO TEXT, THE ORIGINAL OBJECT IS SENT.
		if (this.resources != null && s != null && s.length() > 0) {
			this.resources = ElementFactory.copyResources(this.resources);
		} // END IF
		try {
			this.resources.setText(s);
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", null, s);
		} // END TRY
		if (this.parent != null) {
			this.parent.accept(this.resources);
		} // END IF
	} // END METHOD

	public final void setParent(ObjectSink value) {
		this.parent = value;
	} // END METHOD

	/**
	 * RESET STATE SO THAT THIS SINGLETON HANDLER CAN DEAL WITH A NEW ELEMENT
	 */
	public final void reset(Resources curElement, InputSource input,
			ObjectPool pool, Hashtable elementRegistry, Attributes attributes,
			XMLReader reader, DefaultHandler previous) {
		// PROTECT AGAINST NULLS
		if (curElement == null) {
			throw new IllegalArgumentException("curElement is null");
		} // END IF
		// UPDATE STATE AVAILABLE FOR RESET
		this.objectPool = pool;
		this.registry = elementRegistry;
		this.previousHandler = previous;
		this.reader = reader;
		this.input = input;
		this.resources = curElement;
		this.length = 0;
	} // END METHOD

	/**
	 * REMOVE, THEN ADD. WHEN value IS this.font, THE LIST HOLDS THE CURRENT FONT ONCE, EVEN THOUGH
	 * startFont AND finishFont BOTH CALL THIS.
	 */
	public final void addFont(ControlSettings value) {
		// REMOVE THE OLD FONT
		this.resources.removeFont(this.font);
		// ADD THE OBJECT TO THE RESOURCES
		this.resources.addFont(value);
	} // END METHOD

	/**
	 * SAME REMOVE-THEN-ADD RULE. IF THE NESTED HANDLER LATER PASSES THE SAME IMAGE BACK THROUGH
	 * accept(), IT STILL APPEARS ONLY ONCE.
	 */
	public final void addImage(Image value) {
		// REMOVE THE OLD IMAGE
		this.resources.removeImage(this.image);
		// ADD THE OBJECT TO THE RESOURCES
		this.resources.addImage(value);
	} // END METHOD

	public final void addText(Text value) {
		// REMOVE THE OLD TEXT
		this.resources.removeText(this.text);
		// ADD THE OBJECT TO THE RESOURCES
		this.resources.addText(value);
	} // END METHOD

	public final void addVideo(Node value) {
		// REMOVE THE OLD VIDEO
		this.resources.removeVideo(this.video);
		// ADD THE OBJECT TO THE RESOURCES
		this.resources.addVideo(value);
	} // END METHOD

	/**
	 * THE CHECKS ARE NOT EXCLUSIVE. AN OBJECT THAT MATCHES MORE THAN ONE TYPE IS ADDED TO EACH
	 * MATCHING LIST.
	 */
	@Override
	public final void accept(Object child) {
		if (child instanceof ControlSettings) {
			this.addFont((ControlSettings) child);
		}
		if (child instanceof Text) {
			this.addText((Text) child);
		}
		if (child instanceof Image) {
			this.addImage((Image) child);
		}
		if (child instanceof Node) {
			this.addVideo((Node) child);
		}
	} // END METHOD

	/**
	 * COPIES EACH Font ATTRIBUTE THROUGH THE SETTER NAMED FOR IT. A MISSING ATTRIBUTE ARRIVES AS
	 * NULL FROM Attributes.getValue. A NumberFormatException FROM ANY SETTER GOES TO reportError,
	 * WHICH ALWAYS THROWS AND STOPS THE PARSE.
	 */
	public final void startFont(Attributes attributes)
			throws SAXException {
		// DECLS
		ControlSettings curElement = this.font;
		try {
			curElement.setShowLabel(attributes.getValue("Bold"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Bold", attributes
					.getValue("Bold"));
		} // END TRY
		try {
			curElement.setTitle(attributes.getValue("FaceName"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "FaceName", attributes
					.getValue("FaceName"));
		} // END TRY
		try {
			curElement.setIndex(attributes.getValue("Id"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Id", attributes.getValue("Id"));
		} // END TRY
		try {
			curElement.setEnabled(attributes.getValue("Italic"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Italic", attributes
					.getValue("Italic"));
		} // END TRY
		try {
			curElement.setCount(attributes.getValue("Size"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Size", attributes
					.getValue("Size"));
		} // END TRY
		try {
			curElement.setLocked(attributes.getValue("Strike"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Strike", attributes
					.getValue("Strike"));
		} // END TRY
		try {
			curElement.setHidden(attributes.getValue("Underline"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Underline", attributes
					.getValue("Underline"));
		} // END TRY
		try {
			curElement.setLimit(attributes.getValue("Weight"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Weight", attributes
					.getValue("Weight"));
		} // END TRY
		// ADDED AT THE START TAG, SO THE FONT IS IN THE LIST BEFORE ITS TEXT ARRIVES.
		this.addFont(this.font);
	} // END METHOD

	public final void finishFont() throws SAXException {
		// DECLS
		ControlSettings curElement = this.font;
		String s = this.getText();
		try {
			curElement.setText(s);
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", null, s);
		} // END TRY
		// CLEARS THE FONT TEXT SO IT IS NOT ALSO READ AS THE Resources TEXT. NO START TAG COMES
		// BETWEEN HERE AND finishResources TO CLEAR IT.
		this.length = 0;
		this.addFont(this.font);
	} // END METHOD

	/**
	 * SAME PATTERN AS startFont. IT RUNS BEFORE THE NESTED HANDLER IS SET UP, SO THE ATTRIBUTES
	 * ARE ALREADY ON THE RECORD THAT HANDLER RECEIVES.
	 */
	public final void startText(Attributes attributes)
			throws SAXException {
		// DECLS
		Text curElement = this.text;
		try {
			curElement.setLabel(attributes.getValue("Alignment"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Alignment", attributes
					.getValue("Alignment"));
		} // END TRY
		try {
			curElement.setFirst(attributes.getValue("FontId"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "FontId", attributes
					.getValue("FontId"));
		} // END TRY
		try {
			curElement.setSecond(attributes.getValue("Id"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Id", attributes.getValue("Id"));
		} // END TRY
		try {
			curElement.setFlag(attributes.getValue("Wrap"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Wrap", attributes.getValue("Wrap"));
		} // END TRY
		this.addText(this.text);
	} // END METHOD

	/**
	 * RETURN THE CHARACTER DATA COLLECTED SO FAR
	 */
	public final String getText() {
		// BUILDS A NEW STRING FROM THE FIRST length CHARACTERS. THE RESULT IS EMPTY WHEN length IS
		// 0.
		return new String(buffer, 0, length);
	}

	/**
	 * SAME PATTERN AS startFont, FOR Image ATTRIBUTES. IT RUNS BEFORE THE NESTED IMAGE HANDLER IS
	 * SET UP.
	 */
	public final void startImage(Attributes attributes)
			throws SAXException {
		// DECLS
		Image curElement = this.image;
		try {
			curElement.setOpacity(attributes.getValue("Alpha"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Alpha", attributes
					.getValue("Alpha"));
		} // END TRY
		try {
			curElement.setWidth(attributes.getValue("FillMode"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "FillMode", attributes
					.getValue("FillMode"));
		} // END TRY
		try {
			curElement.setName(attributes.getValue("Format"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Format", attributes
					.getValue("Format"));
		} // END TRY
		try {
			curElement.setUnits(attributes.getValue("Id"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Id", attributes.getValue("Id"));
		} // END TRY
		try {
			curElement.setFlag(attributes.getValue("Native"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Native", attributes
					.getValue("Native"));
		} // END TRY
		try {
			curElement.setSource(attributes.getValue("Path"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Path", attributes
					.getValue("Path"));
		} // END TRY
		try {
			curElement.setHeight(attributes.getValue("RefreshRate"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "RefreshRate", attributes
					.getValue("RefreshRate"));
		} // END TRY
		this.addImage(this.image);
	} // END METHOD

	/**
	 * SAME PATTERN AS startFont, FOR Video ATTRIBUTES. IT RUNS BEFORE THE NESTED VIDEO HANDLER IS
	 * SET UP.
	 */
	public final void startVideo(Attributes attributes)
			throws SAXException {
		// DECLS
		Node curElement = this.video;
		try {
			curElement.setName(attributes.getValue("Format"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Format", attributes
					.getValue("Format"));
		} // END TRY
		try {
			curElement.setIndex(attributes.getValue("Id"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Id", attributes.getValue("Id"));
		} // END TRY
		try {
			curElement.setValue(attributes.getValue("Path"));
		} catch (final NumberFormatException e) {
			// REPORT THE SYNTAX ERROR
			this.reportError(e, "Resources", "Path", attributes
					.getValue("Path"));
		} // END TRY
		this.addVideo(this.video);
	} // END METHOD

	/**
	 * FUNCTION: characters
	 * 
	 * APPENDS THE RECEIVED CHARACTERS TO THE BUFFER
	 */
	@Override
	public final void characters(char[] jcaBuf, int jic_Start, int jic_Length) {
		// QUICK EXIT WHEN THERE'S NOTHING TO DO
		if (jic_Length > 0) {
			// RESIZE THE BUFFER
			char tmp[] = buffer;
			// THE ARRAY IS REALLOCATED TO THE EXACT NEW SIZE ON EACH CALL. length 4 PLUS 6 NEW
			// CHARACTERS GIVES AN ARRAY OF 10 THAT KEEPS THE FIRST 4. SAX MAY SPLIT TEXT ACROSS
			// CALLS.
			buffer = new char[length + jic_Length];
			System.arraycopy(tmp, 0, buffer, 0, length);
			// COPY THE CONTENTS INTO THE BUFFER
			System.arraycopy(jcaBuf, jic_Start, buffer, length, jic_Length);
			length += jic_Length;
		} // END IF
	} // END FUNCTION: characters

	/**
	 * FUNCTION: endElement
	 * 
	 * @param String
	 *            jcs_oNameSpace NAMESPACE URI
	 * @param String
	 *            jcs_oLocalName LOCAL NAME
	 * @param String
	 *            jcs_oQualifiedName QUALIFIED NAME
	 */
	@Override
	public final void endElement(String jcs_oNameSpace, String jcs_oLocalName,
			String jcs_oQualifiedName) throws SAXException {
		// DECLS
		String currentName;

		// INITIALIZE THE ELEMENT NAME
		currentName = (jcs_oLocalName != null && jcs_oLocalName.length() > 0) ? jcs_oLocalName
				: jcs_oQualifiedName;

		// THE PARENT RECEIVES THE RESOURCES BEFORE THE READER IS SWITCHED BACK. IF finishResources
		// THROWS, THIS HANDLER STAYS INSTALLED.
		if (currentName.equals("Resources")) {
			this.finishResources();
			this.reader.setContentHandler(this.previousHandler);
		} // END IF

		// ONLY Resources AND Font END TAGS ACT HERE. ANY OTHER END TAG THAT REACHES THIS HANDLER
		// IS IGNORED.
		if (currentName.equals("Font")) {
			this.finishFont();
		} // END IF

	} // END FUNCTION

	/**
	 * FUNCTION: setDocumentLocator()
	 * 
	 * @param Locator
	 *            locator POINTER TO A LOCATOR INTERFACE FOR THIS DOCUMENT
	 */
	@Override
	public void setDocumentLocator(Locator sp_Locator) {
		// COPY THE POINTER TO THE LOCATOR INTERFACE
		this.locator = sp_Locator;
	} // END FUNCTION

	/**
	 * FUNCTION: startElement()
	 * 
	 * @param String
	 *            jcs_oNameSpace NAMESPACE URI
	 * @param String
	 *            jcs_oLocalName LOCAL NAME
	 * @param String
	 *            jcs_oQualifiedName QUALIFIED NAME
	 * @param Attributes
	 *            attributes
	 */
	@Override
	public final void startElement(String jcs_oNameSpace,
			String jcs_oLocalName, String jcs_oQualifiedName,
			Attributes attributes) throws SAXException {
		// RESET THE ELEMENT NAME
		this.currentName = null;

		// INITIALIZE THE ELEMENT NAME
		this.currentName = (jcs_oLocalName != null && jcs_oLocalName.length() > 0) ? jcs_oLocalName
				: jcs_oQualifiedName;

		// TEXT IS CLEARED AT EVERY START TAG, SO EACH ELEMENT COLLECTS ONLY ITS OWN CHARACTERS.
		this.length = 0;
		// THE ELEMENT NAMES ARE DISTINCT, SO AT MOST ONE OF THESE BRANCHES RUNS.
		if (currentName.equals("Font")) {
			this.font = ElementFactory.obtainControlSettings();
			// DISPATCH THE EVENT
			this.startFont(attributes);
		} // END IF
		if (currentName.equals("Text")) {
			this.text = ElementFactory.obtainText();
			// DISPATCH THE EVENT
			this.startText(attributes);
			// THE NESTED HANDLER IS CREATED ONCE AND RESET AFTER THAT. THE READER IS SWITCHED
			// LAST, SO ONLY EVENTS AFTER THIS START TAG GO TO IT.
			if (this.textHandler == null) {
				// INITIALIZE THE TEXT HANDLER
				this.textHandler = new TextHandler(this.text, this.input,
						this.objectPool, this.registry, attributes, this.reader,
						this);
			} else {
				// RESET THE TEXT HANDLER STATE
				this.textHandler.reset(this.text, this.input, this.objectPool,
						this.registry, attributes, this.reader, this);
			} // END IF
			// SET THE PARENT HANDLER
			this.textHandler.setParent(this);
			// DELEGATE THE DOCUMENT LOCATOR
			this.textHandler.setDocumentLocator(this.locator);
			// CHANGE CURRENT HANDLER TO Text
			this.reader.setContentHandler(this.textHandler);
		} // END IF
		if (currentName.equals("Image")) {
			this.image = ElementFactory.obtainImage();
			// DISPATCH THE EVENT
			this.startImage(attributes);
			// SAME CREATE-ONCE, RESET-LATER RULE AS FOR Text. THE READER IS SWITCHED LAST.
			if (this.imageHandler == null) {
				// INITIALIZE THE IMAGE HANDLER
				this.imageHandler = new ImageParser(this.image, this.input,
						this.objectPool, this.registry, attributes, this.reader,
						this);
			} else {
				// RESET THE IMAGE HANDLER STATE
				this.imageHandler.reset(this.image, this.input,
						this.objectPool, this.registry, attributes,
						this.reader, this);
			} // END IF
			// SET THE PARENT HANDLER
			this.imageHandler.setParent(this);
			// DELEGATE THE DOCUMENT LOCATOR
			this.imageHandler.setDocumentLocator(this.locator);
			// CHANGE CURRENT HANDLER TO Image
			this.reader.setContentHandler(this.imageHandler);
		} // END IF
		if (currentName.equals("Video")) {
			this.video = ElementFactory.obtainNode();
			// DISPATCH THE EVENT
			this.startVideo(attributes);
			// SAME CREATE-ONCE, RESET-LATER RULE AS FOR Text. THE READER IS SWITCHED LAST.
			if (this.videoHandler == null) {
				// INITIALIZE THE VIDEO HANDLER
				this.videoHandler = new BindingsHandler(this.video, this.input,
						this.objectPool, this.registry, attributes, this.reader, this);
			} else {
				// RESET THE VIDEO HANDLER STATE
				this.videoHandler.reset(this.video, this.input,
						this.objectPool, this.registry, attributes,
						this.reader, this);
			} // END IF
			// SET THE PARENT HANDLER
			this.videoHandler.setParent(this);
			// DELEGATE THE DOCUMENT LOCATOR
			this.videoHandler.setDocumentLocator(this.locator);
			// CHANGE CURRENT HANDLER TO Video
			this.reader.setContentHandler(this.videoHandler);
		} // END IF
	} // END FUNCTION: startElement()
} // END CLASS ResourcesHandler
