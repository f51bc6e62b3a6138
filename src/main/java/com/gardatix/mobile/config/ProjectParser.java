package com.gardatix.mobile.config;

import java.util.Hashtable;

import lib.util.pool.ObjectPool;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

/* SAX handler for the File element, hands child elements to their own handlers */
public class ProjectParser extends DefaultHandler 
		implements ObjectSink {

	/** Content handler for sub element */
	private ProjectHandler projectParser;

	/** Content handler for sub element */
	private ApplicationHandler applicationParser;

	/** Content handler for sub element */
	private ResourcesHandler resourcesParser;

	/** Content handler for sub element */
	private ControlElementHandler controlParser;

	/** current file */
	private Layer currentFile;

	/** handler restored when the File element ends */
	private DefaultHandler previousHandler;

	/** reader */
	private XMLReader reader;

	/** input source */
	private InputSource source;

	/** object pool */
	private ObjectPool registry;

	/** index hashtable */
	private Hashtable ids;

	/** current Project element */
	private Project projectData;

	/** current Application element */
	private Preset applicationData;

	/** current Resources element */
	private Resources resourcesData;

	/** current Control element */
	private Control controlData;

	/** text element contents */
	private char[] textBuffer;

	/** number of characters in textBuffer */
	private int textLength;

	/** locator for errors */
	private Locator locator;
	
	/** name of the current element */
	private String elementName;
	
	/** receiver of the finished element */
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
	public ProjectParser(Layer currentLayer,InputSource source,
					               ObjectPool registry,Hashtable map,
								   Attributes attrs,XMLReader reader,
								   DefaultHandler lastHandler) {

		// Only the layer is checked. The other arguments are stored as given. A null layer is
		// rejected because finishFile and the add methods call it without a check.
		if (currentLayer == null) {
			throw new IllegalArgumentException("curElement is null");
		}

		this.registry = registry;
		this.ids = map;
		this.previousHandler = lastHandler;
		this.reader = reader;
		this.source = source;
		this.currentFile = currentLayer;
		// This is only a starting size. characters() replaces the array on every call, so it never
		// limits how much text can be collected.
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
	 * Reset the object with the given state information.
	 * @param currentLayer object that child objects will be associated with.
	 * @param source <code>InputSource<code> of the message.
	 * @param registry <code>ObjectPool<code> for messages.
	 * @param map <code>Hashtable<code> for the start element ids.
	 * @param attrs <code>Attributes<code> of the current node.
	 * @param reader current <code>XMLReader<code> calling the handler.
	 * @param lastHandler previous <code>DefaultHandler<code> used by the <code>reader<code>.
	 */
	public final void reset(Layer currentLayer,InputSource source,
					               ObjectPool registry,Hashtable map,
								   Attributes attrs,XMLReader reader,
								   DefaultHandler lastHandler) {

		// Same check as the constructor. The existing text buffer is kept and only its length
		// cleared, so a reused handler starts with no text.
		if (currentLayer == null) {
			throw new IllegalArgumentException("curElement is null");
		}

		this.registry = registry;
		this.ids = map;
		this.previousHandler = lastHandler;
		this.reader = reader;
		this.source = source;
		this.currentFile = currentLayer;
		this.textLength = 0;
	} // end reset

	/**
	 * Pass the given object to the current Current Element
	 * @param data Object to pass to current element
	 */
	public final void addProject(Project data) {
		currentFile.setProject(data);
	}

	/**
	 * Pass the given object to the current Current Element
	 * @param data Object to pass to current element
	 */
	public final void addApplication(Preset data) {
		currentFile.setApplication(data);
	}

	/**
	 * Pass the given object to the current Current Element
	 * @param data Object to pass to current element
	 */
	public final void addResources(Resources data) {
		currentFile.setResources(data);
	}

	/**
	 * Pass the given object to the current Current Element
	 * @param data Object to pass to current element
	 */
	public final void addControl(Control data) {
		currentFile.setControl(data);
	}

	/**
	 * Associate the given object with the current Current Element
	 * @param child Object to associate with current element
	 */
	@Override
	public final void accept(Object child) {
		//add the child depending on its type;
		if (child instanceof Project) {
			// The type checks are independent, not else-if. An object matching several types
			// reaches every matching setter, and an object matching none is dropped silently.
			addProject((Project )child);
		}
		if (child instanceof Preset) {
			addApplication((Preset )child);
		}
		if (child instanceof Resources) {
			addResources((Resources )child);
		}
		if (child instanceof Control) {
			addControl((Control )child);
		}
	} // end accept

	/**
	 * Read the attributes of the <code>Project<code> element into projectData
	 * @param attrs <code>Attributes<code> for <code>Project<code>.
	 * @throws SAXException
	 */
	public final void readFileAttributes(Attributes attrs)
	   throws SAXException {
		try {
			// Each attribute has its own try so the error names the failing attribute. reportError
			// always throws, so the first bad value stops the remaining ones. projectData must
			// already have been created by startElement.
			projectData.setId(attrs.getValue("Build"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "Build", attrs.getValue("Build"));
		}
		
		try {
			projectData.setName(attrs.getValue("FileName"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "FileName", attrs.getValue("FileName"));
		}
		
		try {
			projectData.setOrder(attrs.getValue("Size"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "Size", attrs.getValue("Size"));
		}
		
		// The project is attached to the file as soon as its attributes are read, before any of
		// its child content has been parsed.
		addProject(projectData);
	} // end readFileAttributes

	/**
	 * Retrieve the characters for the current elements
	 */
	public final String getText() {
		// Only the first textLength characters are valid. With nothing collected this returns an
		// empty string, never null.
		return new String(this.textBuffer,0,this.textLength);
	}

	
	public final void finishFile() throws SAXException  {
		String tempText = this.getText();
		
		// When there is text, it is stored on a copy, and that copy is what reaches the parent.
		// With no text the original layer gets an empty text and is passed on. startElement clears
		// the buffer, so only text after the last child start tag counts, whitespace included.
		if(currentFile != null && tempText != null && tempText.length() > 0)
			currentFile = ElementFactory.copyLayer(currentFile);
	
		try {
			currentFile.setText(tempText);
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", null/*attribute*/, 
					         tempText);
		}
		
		// Without a parent the finished file is built but delivered nowhere.
		if(parent != null)
			parent.accept(currentFile);
	}
	/**
	 * Read the attributes of the <code>Application<code> element into applicationData
	 * @param attrs <code>Attributes<code> for <code>Application<code>.
	 * @throws SAXException
	 */
	public final void readApplicationAttributes(Attributes attrs)
	   throws SAXException {
		try {
			applicationData.setEnabled(attrs.getValue("Debug"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "Debug", attrs.getValue("Debug"));
		}

		addApplication(applicationData);
	} // end readApplicationAttributes

	/**
	 * Pass resourcesData to the current element; the <code>Resources<code>
	 * element has no attributes to read.
	 * @param attrs <code>Attributes<code> for <code>Resources<code>.
	 */
	public final void readResourcesAttributes(Attributes attrs) {
		// The Resources element carries no attributes, so the data object is attached as created.
		addResources(resourcesData);
	} // end readResourcesAttributes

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
		// The buffer is reallocated to exactly the combined length on each call, so text split
		// across several callbacks is joined. For example, 5 and then 3 characters leave an
		// 8-character buffer and textLength 8.
		if (length > 0) {
		
			char[] temp = this.textBuffer;			
			this.textBuffer = new char[this.textLength + length];			
			System.arraycopy(temp,0,this.textBuffer,0,this.textLength);
			System.arraycopy(ch,start,this.textBuffer,this.textLength,length);
			this.textLength += length;
		}
	} // end characters

	/**
	 * Read the attributes of the <code>Control<code> element into controlData
	 * @param attrs <code>Attributes<code> for <code>Control<code>.
	 * @throws SAXException
	 */
	public final void readControlAttributes(Attributes attrs)
	   throws SAXException {
		try {
			// As in the other read methods, errors for these attributes are reported against the
			// "File" element name.
			controlData.setAnchoring(attrs.getValue("Anchoring"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "Anchoring", attrs.getValue("Anchoring"));
		}
		try {
			controlData.setContentHeight(attrs.getValue("ContentHeight"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "ContentHeight", 
					         attrs.getValue("ContentHeight"));
		}
		try {
			controlData.setContentWidth(attrs.getValue("ContentWidth"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "ContentWidth", 
					         attrs.getValue("ContentWidth"));
		}
		try {
			controlData.setDebug(attrs.getValue("Debug"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "Debug", attrs.getValue("Debug"));
		}
		try {
			controlData.setKeyClick(attrs.getValue("KeyClick"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "KeyClick", attrs.getValue("KeyClick"));
		}
		try {
			controlData.setName(attrs.getValue("Name"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "Name", attrs.getValue("Name"));
		}
		try {
			controlData.setReference(attrs.getValue("Reference"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "Reference", attrs.getValue("Reference"));
		}
		try {
			controlData.setSupportsPaging(attrs.getValue("SupportsPaging"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "SupportsPaging", attrs.getValue("SupportsPaging"));
		}
		try {
			controlData.setTransition(attrs.getValue("Transition"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "Transition", attrs.getValue("Transition"));
		}
		try {
			controlData.setTransitionDuration(attrs.getValue("TransitionDuration"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "TransitionDuration", attrs.getValue("TransitionDuration"));
		}
		try {
			controlData.setType(attrs.getValue("Type"));
		}catch(NumberFormatException nfe) {
			this.reportError(nfe, "File", "Type", attrs.getValue("Type"));
		}
		
		// controlData is attached before controlParser has parsed any of its child content.
		addControl(controlData);
	} // end readControlAttributes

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
		// With namespace processing off the local name is empty, so the qualified name is used
		// instead.
		if(localName == null || localName.length() <= 0)
			localName = qName;
		// Only the closing File tag is acted on; other end tags are ignored here. The file is
		// finished before the reader is handed back, so a failure in finishFile aborts with this
		// handler still installed.
		if(localName.equals("File")) {
			this.finishFile();
			this.reader.setContentHandler(previousHandler);
		}
	} // end endElement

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

		// if this element is project
		if (this.elementName.equals("Project")) {
			// A fresh Project is created for every Project start tag, and it must exist before
			// readFileAttributes writes into it.
			projectData = ElementFactory.obtainProject();
			readFileAttributes(attrs);
			//handles all the interesting events 
			// for the Project elements
			if(projectParser == null)
				projectParser = new ProjectHandler(projectData,
				                       source,registry,
							           ids,attrs,reader,this);
			else {
				// The child handler is built once and reset for each later Project element. This
				// handler is passed both as the one to return to and as the parent that receives
				// the result.
				projectParser.reset(projectData,source,registry,
					                ids,attrs,reader,this);
			}
			projectParser.setParent(this);
			// Passing the locator keeps line numbers in errors raised by the child. The reader is
			// switched last, once the child is fully set up; from then on events go to the child
			// until it restores this handler.
			projectParser.setDocumentLocator(this.locator);
 	
			// set the content handler for the reader
			reader.setContentHandler(projectParser);
		}	
		
		// if this element is Application
		if (this.elementName.equals("Application")) {
			// Same pattern as Project: a fresh data object, its attributes read, a handler created
			// once and then reset, and the reader switched to it last.
			applicationData = ElementFactory.obtainPreset();
			readApplicationAttributes(attrs);
			// handles all the interesting events 
			// for the Application element
			if(applicationParser == null)
				applicationParser = new ApplicationHandler(applicationData,source,
					               registry,ids,attrs,reader,this);
			else 
				applicationParser.reset(applicationData,source,
					               registry,ids,attrs,reader,this);
			
			applicationParser.setParent(this);
			// set the basic information for the parser
			applicationParser.setDocumentLocator(this.locator);
 	
			// set the content handler for the reader
			reader.setContentHandler(applicationParser);
		}
		
		// if this element is resources
		if (this.elementName.equals("Resources")) {
			resourcesData = ElementFactory.obtainResources();
			readResourcesAttributes(attrs);
			// handles all the interesting events 
			// for the Resources element
			if(resourcesParser == null)
				resourcesParser = new ResourcesHandler(resourcesData,source,
					               registry,ids,attrs,reader,this);
			else 
				resourcesParser.reset(resourcesData,source,
					               registry,ids,attrs,reader,this);
			resourcesParser.setParent(this);
			// set the basic information for the parser
			resourcesParser.setDocumentLocator(this.locator);
 	
			// set the content handler for the reader
			reader.setContentHandler(resourcesParser);
		}
		
		// if this element is control
		if (this.elementName.equals("Control")) {
			controlData = ElementFactory.obtainControl();
			readControlAttributes(attrs);
			// handles all the interesting events 
			// for the Control element
			if(controlParser == null)
				controlParser = new ControlElementHandler(controlData,source,
					               registry,ids,attrs,reader,this);
			else 
				controlParser.reset(controlData,source,
					               registry,ids,attrs,reader,this);
			controlParser.setParentHandler(this);
			// set the basic information for the parser
			controlParser.setDocumentLocator(this.locator);
 	
			// set the content handler for the reader
			reader.setContentHandler(controlParser);
		}
	} // end startElement


 
} // end class ProjectParser
