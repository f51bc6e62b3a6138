/*
 * Builds one Fill from a Platform element, as the SAX content handler the reader uses while that
 * element is open. Each of the seven child elements gets an object from ElementFactory at its
 * start tag, which is attached to the Fill at once. characters gathers the child's text, and the
 * end tag stores that text and attaches the object again. The closing Platform tag finishes the
 * Fill, passes it to the parent sink and hands the reader back to the fallback handler, which is
 * ApplicationHandler when that class creates this one.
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

public class PlatformHandler
    extends DefaultHandler
    implements ObjectSink
{
    
    private String elementName;
    
    private ObjectPool pool;
    
    private InputSource source;
    
    /**
     * Handler that the reader is switched back to after the closing Platform tag.
     */
    private DefaultHandler fallbackHandler;
    
    /**
     * Never null after construction or reset, though finishPlatform may replace it with a copy.
     */
    private Fill platform;
    
    /**
     * Like the other child fields, this is replaced at its element's start tag, so it refers to
     * the latest occurrence.
     */
    private OperatingSystem os;
    
    private DeviceName deviceName;
    
    private DisplayUnit displayUnit;
    
    private DisplayWidth displayWidth;
    
    private DisplayHeight displayHeight;
    
    private DisplayWidthResolution displayWidthResolution;
    
    private DisplayHeightResolution displayHeightResolution;
    
    private XMLReader reader;
    
    private Locator locator;
    
    private Hashtable ids;
    
    /**
     * Holds the text gathered since the last start tag or child end tag; only the first textLength
     * chars are valid.
     */
    private char[] textBuffer;
    
    private int textLength;
    
    /**
     * Receives the finished Fill; when it is null, the Fill is built but passed to no one.
     */
    private ObjectSink parent;
    
    public PlatformHandler(Fill curElement, InputSource source,
        ObjectPool pool, Hashtable ids, Attributes attributes, XMLReader reader,
        DefaultHandler fallbackHandler)
    {
        this.elementName = null;
        // Rejected up front, since every addChild and finish step writes into this Fill.
        if (curElement == null)
            throw new IllegalArgumentException("curElement is null");
        this.pool = pool;
        this.ids = ids;
        this.fallbackHandler = fallbackHandler;
        this.reader = reader;
        this.source = source;
        platform = curElement;
        textBuffer = new char[16];
        textLength = 0;
    }
    
    private final void reportError(Exception e, String element,
        String attribName, String attribValue)
        throws SAXException
    {
        if (locator == null) throw new SAXException(e);
        StringBuffer message = new StringBuffer(e.getClass().getSimpleName());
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
    
    public final void finishPlatform()
        throws SAXException
    {
        // Only text after the last child's end tag remains: for <Platform>a<OS>x</OS>b</Platform>,
        // the OS start tag clears "a" and finishOs takes "x" and clears it, so this is "b".
        String textValue = getText();
        // Non-empty text, whitespace included, makes copyFill supply a copy; that copy gets the
        // text and is what the parent receives.
        if ((platform != null) && (textValue != null) &&
                (textValue.length() > 0))
        {
            platform = ElementFactory.copyFill(platform);
        }
        try
        {
            platform.setText(textValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Platform", null, textValue);
        }
        // With ApplicationHandler as parent, accept stores the Fill on the Preset through setFill.
        if (parent != null) parent.accept(platform);
    }
    
    /**
     * Prepares for the next Platform element like the constructor, but keeps the text array, the
     * child objects, the parent and the locator.
     */
    public final void reset(Fill curElement, InputSource source,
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
        platform = curElement;
        // Setting the length to zero discards leftover text without clearing the array.
        textLength = 0;
    }
    
    public final void setParent(ObjectSink parent)
    {
        this.parent = parent;
    }
    
    /**
     * Each addChild overload forwards its child to the Fill setter for that type.
     */
    public final void addChild(OperatingSystem os)
    {
        platform.setGradient(os);
    }
    
    public final void addChild(DeviceName deviceName)
    {
        platform.setColor(deviceName);
    }
    
    public final void addChild(DisplayUnit displayUnit)
    {
        platform.setTint(displayUnit);
    }
    
    public final void addChild(DisplayWidth displayWidth)
    {
        platform.setOutline(displayWidth);
    }
    
    public final void addChild(DisplayHeight displayHeight)
    {
        platform.setBitmap(displayHeight);
    }
    
    public final void addChild(DisplayWidthResolution displayWidthResolution)
    {
        platform.setShading(displayWidthResolution);
    }
    
    public final void addChild(DisplayHeightResolution displayHeightResolution)
    {
        platform.setAlpha(displayHeightResolution);
    }
    
    public final void accept(Object object)
    {
        // The type checks are independent, so an object that matches several types is stored once
        // for each.
        if (object instanceof OperatingSystem)
        {
            this.addChild((OperatingSystem)object);
        }
        if (object instanceof DeviceName)
        {
            this.addChild((DeviceName)object);
        }
        if (object instanceof DisplayUnit)
        {
            this.addChild((DisplayUnit)object);
        }
        if (object instanceof DisplayWidth)
        {
            this.addChild((DisplayWidth)object);
        }
        if (object instanceof DisplayHeight)
        {
            this.addChild((DisplayHeight)object);
        }
        if (object instanceof DisplayWidthResolution)
        {
            this.addChild((DisplayWidthResolution)object);
        }
        if (object instanceof DisplayHeightResolution)
        {
            this.addChild((DisplayHeightResolution)object);
        }
    }
    
    public final void readOs(Attributes attributes)
    {
        // Like every readX method here, this attaches the object just obtained as soon as its
        // start tag is seen.
        addChild(os);
    }
    
    public final void finishOs()
        throws SAXException
    {
        // Runs on the OS end tag: it stores the text, clears the buffer so the text does not carry
        // into the Platform's own text, and attaches os again. A NumberFormatException from
        // setText is reported against element Platform. Every other finishX method follows the
        // same steps.
        String textValue = getText();
        try
        {
            os.setText(textValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Platform", null, textValue);
        }
        textLength = 0;
        addChild(os);
    }
    
    public final void readDeviceName(Attributes attributes)
    {
        addChild(deviceName);
    }
    
    public final void finishDeviceName()
        throws SAXException
    {
        String textValue = getText();
        try
        {
            deviceName.setText(textValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Platform", null, textValue);
        }
        textLength = 0;
        addChild(deviceName);
    }
    
    public final void readDisplayUnit(Attributes attributes)
    {
        addChild(displayUnit);
    }
    
    public final void finishDisplayUnit()
        throws SAXException
    {
        String textValue = getText();
        try
        {
            displayUnit.setText(textValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Platform", null, textValue);
        }
        textLength = 0;
        addChild(displayUnit);
    }
    
    public final void readDisplayWidth(Attributes attributes)
    {
        addChild(displayWidth);
    }
    
    public final void finishDisplayWidth()
        throws SAXException
    {
        String textValue = getText();
        try
        {
            displayWidth.setText(textValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Platform", null, textValue);
        }
        textLength = 0;
        addChild(displayWidth);
    }
    
    public final void readDisplayHeight(Attributes attributes)
    {
        addChild(displayHeight);
    }
    
    public final void finishDisplayHeight()
        throws SAXException
    {
        String textValue = getText();
        try
        {
            displayHeight.setText(textValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Platform", null, textValue);
        }
        textLength = 0;
        addChild(displayHeight);
    }
    
    public final void readDisplayWidthResolution(Attributes attributes)
    {
        addChild(displayWidthResolution);
    }
    
    public final void finishDisplayWidthResolution()
        throws SAXException
    {
        String textValue = getText();
        try
        {
            displayWidthResolution.setText(textValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Platform", null, textValue);
        }
        textLength = 0;
        addChild(displayWidthResolution);
    }
    
    public final void readDisplayHeightResolution(Attributes attributes)
    {
        addChild(displayHeightResolution);
    }
    
    public final void finishDisplayHeightResolution()
        throws SAXException
    {
        String textValue = getText();
        try
        {
            displayHeightResolution.setText(textValue);
        }
        catch (NumberFormatException e)
        {
            reportError(e, "Platform", null, textValue);
        }
        textLength = 0;
        addChild(displayHeightResolution);
    }
    
    public final String getText()
    {
        // Returns "" rather than null when nothing has been gathered.
        return new String(this.textBuffer, 0, this.textLength);
    }
    
    public void setDocumentLocator(Locator locator)
    {
        // Kept for reportError; ApplicationHandler passes it in before switching the reader to
        // this handler.
        this.locator = locator;
    }
    
    // Appends character data to the text collected for the current element
    public final void characters(char[] ch, int start, int length)
    {
        // Zero-length calls do nothing. Otherwise the array is replaced by one of exactly
        // textLength + length chars: with 4 stored and 3 new, the result has 7, old chars first.
        if (length > 0)
        {
            char[] tmp = textBuffer;
            textBuffer = new char[textLength + length];
            System.arraycopy(tmp, 0, textBuffer, 0, textLength);
            System.arraycopy(ch, start, textBuffer, textLength, length);
            textLength += length;
        }
    }
    
    public final void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        // Without namespace processing the local name is empty, so the qualified name is used.
        if ((localName == null) || (localName.length() <= 0))
            localName = qName;
        // finishPlatform runs before the reader is handed back, so the parent has the Fill before
        // the fallback handler sees the next event.
        if (localName.equals("Platform"))
        {
            finishPlatform();
            reader.setContentHandler(fallbackHandler);
        }
        if (localName.equals("OS"))
        {
            finishOs();
        }
        if (localName.equals("DeviceName"))
        {
            finishDeviceName();
        }
        if (localName.equals("DisplayUnit"))
        {
            finishDisplayUnit();
        }
        if (localName.equals("DisplayWidth"))
        {
            finishDisplayWidth();
        }
        if (localName.equals("DisplayHeight"))
        {
            finishDisplayHeight();
        }
        if (localName.equals("DisplayWidthResolution"))
        {
            finishDisplayWidthResolution();
        }
        if (localName.equals("DisplayHeightResolution"))
        {
            finishDisplayHeightResolution();
        }
    }
    
    public final void startElement(String uri, String localName, String qName,
        Attributes attributes)
    {
        this.elementName = null;
        if ((localName != null) && (localName.length() > 0))
        {
            this.elementName = localName;
        }
        else
        {
            this.elementName = qName;
        }
        // Clearing the text at every start tag keeps earlier text, such as whitespace before a
        // child, out of that child's value.
        textLength = 0;
        // A repeated child element gets a new object, which replaces the earlier one on the Fill
        // through its setter; element names not listed here are ignored apart from the text reset.
        if (this.elementName.equals("OS"))
        {
            os = ElementFactory.obtainOperatingSystem();
            readOs(attributes);
        }
        if (this.elementName.equals("DeviceName"))
        {
            deviceName = ElementFactory.obtainDeviceName();
            readDeviceName(attributes);
        }
        if (this.elementName.equals("DisplayUnit"))
        {
            displayUnit = ElementFactory.obtainDisplayUnit();
            readDisplayUnit(attributes);
        }
        if (this.elementName.equals("DisplayWidth"))
        {
            displayWidth = ElementFactory.obtainDisplayWidth();
            readDisplayWidth(attributes);
        }
        if (this.elementName.equals("DisplayHeight"))
        {
            displayHeight = ElementFactory.obtainDisplayHeight();
            readDisplayHeight(attributes);
        }
        if (this.elementName.equals("DisplayWidthResolution"))
        {
            displayWidthResolution = ElementFactory.obtainDisplayWidthResolution();
            readDisplayWidthResolution(attributes);
        }
        if (this.elementName.equals("DisplayHeightResolution"))
        {
            displayHeightResolution = ElementFactory.obtainDisplayHeightResolution();
            readDisplayHeightResolution(attributes);
        }
    }
    
}
