/*
 * Builds one visual style Settings object from the SAX events that arrive after a VisualStyle
 * start tag, up to its end tag. On a recognised child start tag it obtains a fresh object from
 * ElementFactory, reads that object's attributes and attaches it to the Settings through an
 * addChild overload. For every child except Shape it then hands the reader to a dedicated child
 * handler, which is created once and reused through reset, with this handler as parent and
 * fallback. Character data collects in a growable buffer that each start tag empties. At the end
 * tag the Settings, or a copy of it when text was gathered, goes to the parent sink, and the
 * reader returns to the fallback handler.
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

public class VisualStyleHandler extends DefaultHandler implements ObjectSink {

	/**
	 * Handler for Video elements, created on the first one and reset for later ones.
	 */
	private BindingsHandler videoHandler;

	private Bindings bindings;

	private BindingsHandler2 bindingsHandler;

	/**
	 * Set by the SAX reader and handed on to each child handler; reportError reads the line number
	 * from it.
	 */
	private Locator locator;

	/**
	 * Receives the finished Settings in endVisualStyle; while it is null the result is not passed
	 * on.
	 */
	private ObjectSink parent;

	private Background background;

	private BackgroundHandler backgroundHandler;

	private SignalSettings format;

	private FormatParser formatHandler;

	private Device shape;

	private Face face;

	private FaceHandler faceHandler;

	private TextSettings frame;

	private FrameParser frameHandler;

	private Effect effect;

	private EffectHandler effectHandler;

	private Image image;

	private ImageParser imageHandler;

	private Text text;

	private TextHandler textHandler;

	private Node video;

	private String elementName = null;

	private ObjectPool store;

	private Hashtable references;

	/**
	 * Handler the reader is switched back to when the VisualStyle end tag arrives.
	 */
	private DefaultHandler fallbackHandler;

	private XMLReader reader;

	private InputSource source;

	/**
	 * Settings being filled; every addChild overload writes into it, and endVisualStyle may
	 * replace it with a copy.
	 */
	private Settings visualStyle;

	/**
	 * Character data received since the last start tag; only the first textLength chars are valid.
	 */
	private char[] textBuffer;

	private int textLength;

	/**
	 * Rejects a null Settings with IllegalArgumentException; the text buffer starts with room for
	 * 16 chars and holds no text.
	 */
	public VisualStyleHandler(Settings visualStyle, InputSource source, ObjectPool pool, Hashtable references,
			Attributes attribs, XMLReader reader, DefaultHandler fallbackHandler) {

		if (visualStyle == null)
			throw new IllegalArgumentException("curElement is null");

		this.store = pool;
		this.references = references;
		this.fallbackHandler = fallbackHandler;
		this.reader = reader;
		this.source = source;
		this.visualStyle = visualStyle;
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
	 * Runs at the VisualStyle end tag with the text gathered since the last start tag or Shape
	 * end. When that text is non-empty, the Settings is first replaced by
	 * ElementFactory.copySettings; the text is then set and the result goes to the parent sink, if
	 * one is set.
	 */
	public final void endVisualStyle() throws SAXException {

		String text = currentText();

		if (visualStyle != null && text != null && text.length() > 0) {
			visualStyle = ElementFactory.copySettings(visualStyle);
		}

		// A NumberFormatException from setText becomes a SAXException that carries the line
		// number.
		try {
			visualStyle.setText(text);
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", null, text);
		}

		if (parent != null)
			parent.accept(visualStyle);
	}

	/**
	 * Each addChild overload maps one child type onto one Settings setter; accept picks the
	 * overload by runtime type.
	 */
	public final void addChild(Effect img) {
		visualStyle.setBackground(img);
	}

	public final void addChild(Face node) {
		visualStyle.setControls(node);
	}

	public final void addChild(SignalSettings img) {
		visualStyle.setButton(img);
	}

	public final void addChild(TextSettings img) {
		visualStyle.setLabel(img);
	}

	public final void setParent(ObjectSink parent) {
		this.parent = parent;
	}

	public final void addChild(Image image) {
		visualStyle.setFrame(image);
	}

	public final void addChild(Device image) {
		visualStyle.setCircle(image);
	}

	public final void addChild(Text text) {
		visualStyle.setBackground2(text);
	}

	public final void addChild(Node image) {
		visualStyle.setNode(image);
	}

	/**
	 * Re-targets a reused handler at a new Settings without reallocating the text buffer. The
	 * parent, the locator, the child objects and the child handlers are kept, and
	 * VisualStylesHandler sets the parent and locator again right after calling this.
	 */
	public final void reset(Settings visualStyle, InputSource source, ObjectPool pool, Hashtable references,
			Attributes attribs, XMLReader reader, DefaultHandler fallbackHandler) {

		if (visualStyle == null)
			throw new IllegalArgumentException("curElement is null");

		this.store = pool;
		this.references = references;
		this.fallbackHandler = fallbackHandler;
		this.reader = reader;
		this.source = source;
		this.visualStyle = visualStyle;
		textLength = 0;
	}

	public final void addChild(Background image) {
		visualStyle.setHighlight(image);
	}

	public final void addChild(Bindings image) {
		visualStyle.setBindings(image);
	}

	/**
	 * The type tests are independent, so an object of more than one listed type is stored through
	 * each matching overload, and an object of none is ignored.
	 */
	@Override
	public final void accept(Object child) {

		if (child instanceof Background)
			addChild((Background) child);
		if (child instanceof SignalSettings)
			addChild((SignalSettings) child);
		if (child instanceof Device)
			addChild((Device) child);
		if (child instanceof Face)
			addChild((Face) child);
		if (child instanceof TextSettings)
			addChild((TextSettings) child);
		if (child instanceof Effect)
			addChild((Effect) child);
		if (child instanceof Image)
			addChild((Image) child);
		if (child instanceof Text)
			addChild((Text) child);
		if (child instanceof Node)
			addChild((Node) child);
		if (child instanceof Bindings)
			addChild((Bindings) child);
	}

	/**
	 * Attaches the new Background at once; no attribute is read here.
	 */
	public final void readBackground(Attributes attribs) {
		addChild(background);
	}

	/**
	 * Shape has no child handler, so its text is finished here: setText gets the text since the
	 * last start tag, the buffer is emptied, and the shape, already attached in readShape, is
	 * attached again.
	 */
	public final void endShape() throws SAXException {

		String text = currentText();

		try {
			shape.setText(text);
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", null, text);
		}

		// Emptying the buffer keeps the Shape text out of the text that endVisualStyle reads at
		// the VisualStyle end tag.
		textLength = 0;
		addChild(shape);
	}

	/**
	 * Passes each attribute string, or null when the attribute is absent, to a setter. reportError
	 * always throws, so the first setter that fails with NumberFormatException ends parsing and
	 * later attributes are not applied; every readX method below follows this pattern.
	 */
	public final void readFormat(Attributes attribs) throws SAXException {

		try {
			format.setEnabled(attribs.getValue("Signed"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Signed", attribs.getValue("Signed"));
		}

		try {
			format.setFirst(attribs.getValue("Thickness"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Thickness", attribs.getValue("Thickness"));
		}

		try {
			format.setSecond(attribs.getValue("Type"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Type", attribs.getValue("Type"));
		}

		addChild(format);
	}

	/**
	 * Copies the valid part of the buffer; returns an empty string, never null, when nothing was
	 * gathered.
	 */
	public final String currentText() {
		return new String(textBuffer, 0, textLength);
	}

	/**
	 * Attaches the Shape now; endShape later adds its text.
	 */
	public final void readShape(Attributes attribs) throws SAXException {

		try {
			shape.setIndex(attribs.getValue("Radius"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Radius", attribs.getValue("Radius"));
		}

		try {
			shape.setName(attribs.getValue("Type"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Type", attribs.getValue("Type"));
		}

		addChild(shape);
	}

	public final void readFace(Attributes attribs) throws SAXException {

		try {
			face.setWidth(attribs.getValue("Contrast"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Contrast", attribs.getValue("Contrast"));
		}

		try {
			face.setHeight(attribs.getValue("Depth"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Depth", attribs.getValue("Depth"));
		}

		try {
			face.setFlags(attribs.getValue("Type"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Type", attribs.getValue("Type"));
		}

		addChild(face);
	}

	public final void readFrame(Attributes attribs) throws SAXException {

		try {
			frame.setFirst(attribs.getValue("Contrast"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Contrast", attribs.getValue("Contrast"));
		}

		try {
			frame.setSecond(attribs.getValue("Thicknes"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Thicknes", attribs.getValue("Thicknes"));
		}

		try {
			frame.setName(attribs.getValue("Type"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Type", attribs.getValue("Type"));
		}

		addChild(frame);
	}

	public final void readEffect(Attributes attribs) {
		addChild(effect);
	}

	/**
	 * Applies seven attributes in order; the first one that fails ends parsing with a
	 * SAXException, and the image is not attached.
	 */
	public final void readImage(Attributes attribs) throws SAXException {

		try {
			image.setOpacity(attribs.getValue("Alpha"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Alpha", attribs.getValue("Alpha"));
		}

		try {
			image.setWidth(attribs.getValue("FillMode"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "FillMode", attribs.getValue("FillMode"));
		}

		try {
			image.setName(attribs.getValue("Format"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Format", attribs.getValue("Format"));
		}

		try {
			image.setUnits(attribs.getValue("Id"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Id", attribs.getValue("Id"));
		}

		try {
			image.setFlag(attribs.getValue("Native"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Native", attribs.getValue("Native"));
		}

		try {
			image.setSource(attribs.getValue("Path"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Path", attribs.getValue("Path"));
		}

		try {
			image.setHeight(attribs.getValue("RefreshRate"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "RefreshRate", attribs.getValue("RefreshRate"));
		}

		addChild(image);
	}

	public final void readText(Attributes attribs) throws SAXException {

		try {
			text.setLabel(attribs.getValue("Alignment"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Alignment", attribs.getValue("Alignment"));
		}

		try {
			text.setFirst(attribs.getValue("FontId"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "FontId", attribs.getValue("FontId"));
		}

		try {
			text.setSecond(attribs.getValue("Id"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Id", attribs.getValue("Id"));
		}

		try {
			text.setFlag(attribs.getValue("Wrap"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Wrap", attribs.getValue("Wrap"));
		}

		addChild(text);
	}

	public final void readVideo(Attributes attribs) throws SAXException {

		try {
			video.setName(attribs.getValue("Format"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Format", attribs.getValue("Format"));
		}

		try {
			video.setIndex(attribs.getValue("Id"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Id", attribs.getValue("Id"));
		}

		try {
			video.setValue(attribs.getValue("Path"));
		} catch (NumberFormatException ex) {
			reportError(ex, "VisualStyle", "Path", attribs.getValue("Path"));
		}

		addChild(video);
	}

	public final void readBindings(Attributes attribs) {
		addChild(bindings);
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	/**
	 * SAX may split one text run across several calls, so each call appends. The buffer is
	 * reallocated to exactly textLength + length and both parts are copied: 3 held chars plus 5
	 * new ones give an 8-char array and textLength 8. A zero length changes nothing.
	 */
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

		// Uses the local name, falling back to the qualified name when the reader supplies an
		// empty or null local name.
		String finalVal = (localName == null || localName.length() <= 0)
				? qName
				: localName;

		// The Settings is finished before the reader switches back, so the fallback handler only
		// receives events after the result has been passed on.
		if (finalVal.equals("VisualStyle")) {
			endVisualStyle();
			reader.setContentHandler(fallbackHandler);
		}

		// Shape is the only child without its own handler, so its end tag arrives here.
		if (finalVal.equals("Shape")) {
			endShape();
		}
	}

	/**
	 * Each recognised child name follows the same steps: obtain a fresh object, read and attach
	 * it, create the child handler on first use or reset it afterwards, link it back to this
	 * handler, share the locator, and switch the reader so the child's nested events go to that
	 * handler. An unrecognised name only empties the text buffer.
	 */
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

		if (elementName.equals("Background")) {
			background = ElementFactory.obtainBackground();
			readBackground(attribs);
			if (backgroundHandler == null)
				backgroundHandler = new BackgroundHandler(background, source, store, references, attribs, reader, this);
			else
				backgroundHandler.reset(background, source, store, references, attribs, reader, this);

			// Background, Face, Effect and Bindings handlers are linked back through setListener;
			// the other child handlers are linked through setParent.
			backgroundHandler.setListener(this);
			// A handler switched in mid-document does not receive setDocumentLocator from the
			// reader, so the locator is handed on here.
			backgroundHandler.setDocumentLocator(locator);
			// This handler receives no further events until the reader is switched back to it.
			reader.setContentHandler(backgroundHandler);
		}

		if (elementName.equals("Format")) {
			format = ElementFactory.obtainSignalSettings();
			readFormat(attribs);
			if (formatHandler == null)
				formatHandler = new FormatParser(format, source, store, references, attribs, reader, this);
			else
				formatHandler.reset(format, source, store, references, attribs, reader, this);

			formatHandler.setParent(this);
			formatHandler.setDocumentLocator(locator);
			reader.setContentHandler(formatHandler);
		}

		// Shape stays with this handler; its text is finished in endShape.
		if (elementName.equals("Shape")) {
			shape = ElementFactory.obtainDevice();
			readShape(attribs);
		}

		if (elementName.equals("Face")) {
			face = ElementFactory.obtainFace();
			readFace(attribs);
			if (faceHandler == null)
				faceHandler = new FaceHandler(face, source, store, references, attribs, reader, this);
			else
				faceHandler.reset(face, source, store, references, attribs, reader, this);

			faceHandler.setListener(this);
			faceHandler.setDocumentLocator(locator);
			reader.setContentHandler(faceHandler);
		}

		if (elementName.equals("Frame")) {
			frame = ElementFactory.obtainTextSettings();
			readFrame(attribs);
			if (frameHandler == null)
				frameHandler = new FrameParser(frame, source, store, references, attribs, reader, this);
			else
				frameHandler.reset(frame, source, store, references, attribs, reader, this);

			frameHandler.setParent(this);
			frameHandler.setDocumentLocator(locator);
			reader.setContentHandler(frameHandler);
		}

		if (elementName.equals("Effect")) {
			effect = ElementFactory.obtainEffect();
			readEffect(attribs);
			if (effectHandler == null)
				effectHandler = new EffectHandler(effect, source, store, references, attribs, reader, this);
			else
				effectHandler.reset(effect, source, store, references, attribs, reader, this);

			effectHandler.setListener(this);
			effectHandler.setDocumentLocator(locator);
			reader.setContentHandler(effectHandler);
		}

		if (elementName.equals("Image")) {
			image = ElementFactory.obtainImage();
			readImage(attribs);
			if (imageHandler == null)
				imageHandler = new ImageParser(image, source, store, references, attribs, reader, this);
			else
				imageHandler.reset(image, source, store, references, attribs, reader, this);

			imageHandler.setParent(this);
			imageHandler.setDocumentLocator(locator);
			reader.setContentHandler(imageHandler);
		}

		if (elementName.equals("Text")) {
			text = ElementFactory.obtainText();
			readText(attribs);
			if (textHandler == null)
				textHandler = new TextHandler(text, source, store, references, attribs, reader, this);
			else
				textHandler.reset(text, source, store, references, attribs, reader, this);

			textHandler.setParent(this);
			textHandler.setDocumentLocator(locator);
			reader.setContentHandler(textHandler);
		}

		if (elementName.equals("Video")) {
			video = ElementFactory.obtainNode();
			readVideo(attribs);
			// Video elements are parsed by a BindingsHandler held in videoHandler, which is
			// separate from the BindingsHandler2 used for Bindings.
			if (videoHandler == null)
				videoHandler = new BindingsHandler(video, source, store, references, attribs, reader, this);
			else
				videoHandler.reset(video, source, store, references, attribs, reader, this);

			videoHandler.setParent(this);
			videoHandler.setDocumentLocator(locator);
			reader.setContentHandler(videoHandler);
		}

		if (elementName.equals("Bindings")) {
			bindings = ElementFactory.obtainBindings();
			readBindings(attribs);
			if (bindingsHandler == null)
				bindingsHandler = new BindingsHandler2(bindings, source, store, references, attribs, reader, this);
			else
				bindingsHandler.reset(bindings, source, store, references, attribs, reader, this);

			bindingsHandler.setListener(this);
			bindingsHandler.setDocumentLocator(locator);
			reader.setContentHandler(bindingsHandler);
		}
	}
}
