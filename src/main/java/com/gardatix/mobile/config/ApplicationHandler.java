/*
 * Builds one Preset from an Application element, as the SAX content handler the reader uses while
 * that element is open. Platform, VisualStyle, Information, Setting and Bindings children each get
 * an object from ElementFactory, which is attached to the Preset at once. The reader is then
 * handed to a child handler that gets this instance as parent and fallback, so it passes its
 * object back through accept and returns control. ZOrder, RootPage and DefaultLaunchUrl are read
 * here: the start tag reads attributes, characters gathers text and the end tag stores it. The
 * closing Application tag finishes the Preset, gives it to the parent sink and restores the
 * fallback handler.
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

public class ApplicationHandler
    extends DefaultHandler
    implements ObjectSink
{
    
    /**
     * Name from the last start tag seen: the local name, or the qualified name when the local name
     * is empty.
     */
    private String elementName;
    
    /**
     * Passed unchanged, together with source and ids, to every child handler created or reset
     * here.
     */
    private ObjectPool pool;
    
    private InputSource source;
    
    /**
     * Handler that the reader is switched back to once the closing Application tag has been
     * processed.
     */
    private DefaultHandler fallbackHandler;
    
    /**
     * Never null after construction or reset, though finishApplication may replace it with a copy.
     */
    private Preset application;
    
    /**
     * Like the other child fields, this is replaced at its element's start tag, so it always
     * refers to the most recent occurrence of that element.
     */
    private Fill platform;
    
    /**
     * Child handlers are created on first use and reset for later occurrences, so one instance of
     * each type serves every such element.
     */
    private PlatformHandler platformHandler;
    
    private Settings visualStyle;
    
    private VisualStyleHandler visualStyleHandler;
    
    private Element information;
    
    private InformationHandler informationHandler;
    
    private Screen setting;
    
    private PortHandler settingHandler;
    
    private BooleanFlag zOrder;
    
    private Bindings bindings;
    
    private BindingsHandler2 bindingsHandler;
    
    private XMLReader reader;
    
    /**
     * Set through setDocumentLocator and handed to each child handler; while it is null,
     * reportError drops the element, attribute and line details.
     */
    private Locator locator;
    
    private PooledBuffer defaultLaunchUrl;
    
    private Note rootPage;
    
    private Hashtable ids;
    
    
    /**
     * Only the first textLength chars are valid; characters replaces the array rather than writing
     * into it.
     */
    private char[] textBuffer;
    
    private int textLength;
    
    /**
     * Receives the finished Preset; when it is null, finishApplication still builds the Preset but
     * passes it to no one.
     */
    private ObjectSink parent;
    
    public ApplicationHandler(Preset curElement, InputSource source,
        ObjectPool pool, Hashtable ids, Attributes attributes, XMLReader reader,
        DefaultHandler fallbackHandler)
    {
        this.elementName = null;
        // A null element is rejected up front, since every addChild and finish step writes into
        // it.
        if (curElement == null)
            throw new IllegalArgumentException("curElement is null");
        this.pool = pool;
        this.ids = ids;
        this.fallbackHandler = fallbackHandler;
        this.reader = reader;
        this.source = source;
        application = curElement;
        // The first characters call replaces this 16-char array; it is never written in place.
        textBuffer = new char[16];
        textLength = 0;
    }
    
    private final void reportError(Exception e, String element,
        String attribName, String attribValue)
        throws SAXException
    {
        if (locator == null) throw new SAXException(e);
        StringBuffer message = new StringBuffer(e.getClass().getSimpleName());
        // Null parts are left out of the message.
        if (element != null)
        {
            message.append(" on element '").append(element).append("'");
        }
        if (attribName != null)
        {
            message.append(" for attribute '").append(attribName).append("'");
        }
        if (attribValue != null)
        {
            message.append(" with value '").append(attribValue).append("'");
        }
        message.append(" at line ").append(locator.getLineNumber());
        throw new SAXException(message.toString(), e);
    }
    
    public final void finishApplication()
        throws SAXException
    {
        // Only text after the last child remains, because each child's start tag and each inline
        // child's end tag reset textLength; for <Application>a<ZOrder>1</ZOrder>b</Application>
        // this is "b".
        String textValue = getText();
        // Any non-empty text, whitespace included, makes copyPreset supply a copy that receives
        // the text and goes to the parent; empty text keeps the original object.
        if ((application != null) && (textValue != null) &&
                (textValue.length() > 0))
        {
            application = ElementFactory.copyPreset(application);
        }
        // A NumberFormatException from setText becomes a SAXException through reportError.
        try
        {
            application.setText(textValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Application", null, textValue);
        }
        if (parent != null) parent.accept(application);
    }
    
    /**
     * Prepares for the next Application element like the constructor, but keeps the text array,
     * the child objects and handlers, the parent and the locator.
     */
    public final void reset(Preset curElement, InputSource source,
        ObjectPool pool, Hashtable ids, Attributes attributes, XMLReader reader,
        DefaultHandler fallbackHandler)
    {
        if (curElement == null)
            throw new IllegalArgumentException("curElement is null");
        this.pool = pool;
        this.ids = ids;
        this.fallbackHandler = fallbackHandler;
        this.reader = reader;
        this.source = source;
        application = curElement;
        // Setting the length to zero is enough to discard leftover text; the array itself is not
        // cleared.
        textLength = 0;
    }
    
    public final void setParent(ObjectSink parent)
    {
        this.parent = parent;
    }
    
    /**
     * Each addChild overload stores its child through one Preset setter: Element via setShape,
     * Fill via setFill, Note via setMask, Screen via setPattern, Settings via setBorder,
     * BooleanFlag via setTransition, Bindings via setOverlay and PooledBuffer via setShadow.
     */
    public final void addChild(Element element)
    {
        application.setShape(element);
    }
    
    public final void addChild(Fill fill)
    {
        application.setFill(fill);
    }
    
    public final void addChild(Note note)
    {
        application.setMask(note);
    }
    
    public final void addChild(Screen screen)
    {
        application.setPattern(screen);
    }
    
    public final void addChild(Settings settings)
    {
        application.setBorder(settings);
    }
    
    public final void addChild(BooleanFlag zOrder)
    {
        application.setTransition(zOrder);
    }
    
    public final void addChild(Bindings bindings)
    {
        application.setOverlay(bindings);
    }
    
    public final void addChild(PooledBuffer defaultLaunchUrl)
    {
        application.setShadow(defaultLaunchUrl);
    }
    
    public final void accept(Object object)
    {
        // Child handlers call this with their finished objects; the type checks are independent,
        // so an object that is an instance of several of these types is stored once for each.
        if (object instanceof Fill)
        {
            this.addChild((Fill)object);
        }
        if (object instanceof Settings)
        {
            this.addChild((Settings)object);
        }
        if (object instanceof Element)
        {
            this.addChild((Element)object);
        }
        if (object instanceof Screen)
        {
            this.addChild((Screen)object);
        }
        if (object instanceof BooleanFlag)
        {
            this.addChild((BooleanFlag)object);
        }
        if (object instanceof Bindings)
        {
            this.addChild((Bindings)object);
        }
        if (object instanceof Note)
        {
            this.addChild((Note)object);
        }
        if (object instanceof PooledBuffer)
        {
            this.addChild((PooledBuffer)object);
        }
    }
    
    public final void readPlatform(Attributes attributes)
        throws SAXException
    {
        try
        {
            // getValue gives null for a missing Name, and that null is passed on as is.
            platform.setName(attributes.getValue("Name"));
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Application", "Name",
                        attributes.getValue("Name"));
        }
        // Attached here, then again when PlatformHandler passes back the finished Fill, which may
        // by then be a copy.
        addChild(platform);
    }
    
    public final void finishZOrder()
        throws SAXException
    {
        // Runs on the ZOrder end tag; clearing the text afterwards keeps it out of the
        // Application's own text.
        String zOrderTextValue = getText();
        try
        {
            zOrder.setText(zOrderTextValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Application", null, zOrderTextValue);
        }
        textLength = 0;
        addChild(zOrder);
    }
    
    /**
     * Mode is set before State; a NumberFormatException from either ends the method through
     * reportError before the object is attached.
     */
    public final void readVisualStyle(Attributes attributes)
        throws SAXException
    {
        try
        {
            visualStyle.setPriority(attributes.getValue("Mode"));
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Application", "Mode",
                        attributes.getValue("Mode"));
        }
        try
        {
            visualStyle.setOrder(attributes.getValue("State"));
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Application", "State",
                        attributes.getValue("State"));
        }
        addChild(visualStyle);
    }
    
    /**
     * Same steps as finishZOrder, for the RootPage text.
     */
    public final void finishRootPage()
        throws SAXException
    {
        String rootPageTextValue = getText();
        try
        {
            rootPage.setText(rootPageTextValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Application", null, rootPageTextValue);
        }
        textLength = 0;
        addChild(rootPage);
    }
    
    public final void readInformation(Attributes attributes)
    {
        // Information takes nothing from its attributes here; the new object is only attached
        // before its handler takes over.
        addChild(information);
    }
    
    // Appends character data to the text collected for the current element
    public final void characters(char[] ch, int start, int length)
    {
        // Zero-length calls change nothing. Otherwise the array grows to exactly textLength +
        // length: with 3 chars stored and a call bringing 2, a new array of 5 gets the old 3
        // followed by the new 2.
        if (length > 0)
        {
            char[] tmp = textBuffer;
            textBuffer = new char[textLength + length];
            System.arraycopy(tmp, 0, textBuffer, 0, textLength);
            System.arraycopy(ch, start, textBuffer, textLength, length);
            textLength += length;
        }
    }
    
    /**
     * Same steps as finishZOrder, for the DefaultLaunchUrl text.
     */
    public final void finishDefaultLaunchUrl()
        throws SAXException
    {
        String defaultLaunchUrlTextValue = getText();
        try
        {
            defaultLaunchUrl.setText(defaultLaunchUrlTextValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Application", null, defaultLaunchUrlTextValue);
        }
        textLength = 0;
        addChild(defaultLaunchUrl);
    }
    
    public final void readSetting(Attributes attributes)
    {
        addChild(setting);
    }
    
    public final String getText()
    {
        // Returns "" rather than null when nothing has been gathered.
        return new String(this.textBuffer, 0, this.textLength);
    }
    
    public final void readZOrder(Attributes attributes)
        throws SAXException
    {
        try
        {
            // The Fixed attribute goes to parseValue; a NumberFormatException is reported against
            // attribute Fixed on element Application.
            zOrder.parseValue(attributes.getValue("Fixed"));
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Application", "Fixed",
                        attributes.getValue("Fixed"));
        }
        addChild(zOrder);
    }
    
    public final void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        // The local name is empty when the parser does no namespace processing, so the qualified
        // name is used instead.
        if ((localName == null) || (localName.length() <= 0))
            localName = qName;
        // finishApplication runs before the reader is handed back, so the parent has the Preset
        // before the fallback handler sees any later event.
        if (localName.equals("Application"))
        {
            finishApplication();
            reader.setContentHandler(fallbackHandler);
        }
        // Only inline children end here; the end tags of delegated children go to their own
        // handlers.
        if (localName.equals("ZOrder"))
        {
            finishZOrder();
        }
        if (localName.equals("RootPage"))
        {
            finishRootPage();
        }
        if (localName.equals("DefaultLaunchUrl"))
        {
            finishDefaultLaunchUrl();
        }
    }
    
    public final void readBindings(Attributes attributes)
    {
        addChild(bindings);
    }
    
    public final void readRootPage(Attributes attributes)
    {
        addChild(rootPage);
    }
    
    public final void readDefaultLaunchUrl(Attributes attributes)
    {
        addChild(defaultLaunchUrl);
    }
    
    public void setDocumentLocator(Locator locator)
    {
        this.locator = locator;
    }
    
    public final void startElement(String uri, String localName, String qName,
        Attributes attributes)
        throws SAXException
    {
        // Elements not named below are ignored here, apart from this name lookup and the text
        // reset.
        this.elementName = null;
        if ((localName != null) && (localName.length() > 0))
        {
            this.elementName = localName;
        }
        else
        {
            this.elementName = qName;
        }
        // Text is cleared at every start tag, so text that came before a child, such as
        // whitespace, never enters that child's value.
        textLength = 0;
        // Each delegated branch gets an object, reads its attributes and attaches it, creates or
        // resets the child handler, links it back to this handler and then switches the reader.
        if (this.elementName.equals("Platform"))
        {
            platform = ElementFactory.obtainFill();
            readPlatform(attributes);
            if (platformHandler == null)
            {
                platformHandler = new PlatformHandler(platform, this.source,
                    this.pool, this.ids, attributes, this.reader, this);
            }
            else platformHandler.reset(platform, source, pool, ids, attributes,
                                       this.reader, this);
            platformHandler.setParent(this);
            // The parser reports the locator only once, to the handler set when the document
            // starts, so a handler switched in later gets it only this way.
            platformHandler.setDocumentLocator(locator);
            reader.setContentHandler(platformHandler);
        }
        if (this.elementName.equals("VisualStyle"))
        {
            visualStyle = ElementFactory.obtainSettings();
            readVisualStyle(attributes);
            if (visualStyleHandler == null)
            {
                visualStyleHandler =
                    new VisualStyleHandler(visualStyle, this.source, this.pool,
                                           this.ids, attributes, this.reader,
                                           this);
            }
            else visualStyleHandler.reset(visualStyle, source, pool, ids,
                                          attributes, this.reader, this);
            visualStyleHandler.setParent(this);
            visualStyleHandler.setDocumentLocator(locator);
            reader.setContentHandler(visualStyleHandler);
        }
        // The Information handler is prepared with reinitialize and setListener, and the Bindings
        // handler with reset and setListener, instead of reset and setParent.
        if (this.elementName.equals("Information"))
        {
            information = ElementFactory.obtainElement();
            readInformation(attributes);
            if (informationHandler == null)
            {
                informationHandler = new InformationHandler(information, this.source, this.pool,
                                            this.ids, attributes, this.reader,
                                            this);
            }
            else informationHandler.reinitialize(information, source, pool,
                                                          ids, attributes,
                                                          this.reader, this);
            informationHandler.setListener(this);
            informationHandler.setDocumentLocator(locator);
            reader.setContentHandler(informationHandler);
        }
        if (this.elementName.equals("Setting"))
        {
            setting = ElementFactory.obtainScreen();
            readSetting(attributes);
            if (settingHandler == null)
            {
                settingHandler = new PortHandler(setting, this.source, this.pool,
                                                     this.ids, attributes,
                                                     this.reader, this);
            }
            else settingHandler.reset(setting, source, pool, ids, attributes, this.reader,
                                          this);
            settingHandler.setParent(this);
            settingHandler.setDocumentLocator(locator);
            reader.setContentHandler(settingHandler);
        }
        // ZOrder, RootPage and DefaultLaunchUrl stay with this handler: their text comes through
        // characters and is stored in endElement.
        if (this.elementName.equals("ZOrder"))
        {
            zOrder = ElementFactory.obtainBooleanFlag();
            readZOrder(attributes);
        }
        if (this.elementName.equals("Bindings"))
        {
            bindings = ElementFactory.obtainBindings();
            readBindings(attributes);
            if (bindingsHandler == null)
            {
                bindingsHandler = new BindingsHandler2(this.bindings, this.source,
                                                      this.pool, this.ids,
                                                      attributes, this.reader,
                                                      this);
            }
            else bindingsHandler.reset(bindings, source, pool, ids, attributes, this.reader,
                                          this);
            bindingsHandler.setListener(this);
            bindingsHandler.setDocumentLocator(locator);
            reader.setContentHandler(bindingsHandler);
        }
        if (this.elementName.equals("RootPage"))
        {
            rootPage = ElementFactory.obtainNote();
            readRootPage(attributes);
        }
        if (this.elementName.equals("DefaultLaunchUrl"))
        {
            defaultLaunchUrl = ElementFactory.obtainPooledBuffer();
            readDefaultLaunchUrl(attributes);
        }
    }
    
}
