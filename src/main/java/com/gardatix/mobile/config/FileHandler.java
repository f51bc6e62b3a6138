/*
 * Entry handler for a config document. It builds a SAX reader through JAXP, turns on string
 * interning and turns off external entities; parse then registers this handler and reads the
 * source. At the File start tag it creates a Layer from that tag's attributes and hands the reader
 * to a ProjectParser with this handler as fallback. The ProjectParser is created once and reset
 * for later files. Other events that reach this handler do nothing.
 */
package com.gardatix.mobile.config;

import java.io.IOException;
import java.util.Hashtable;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

import lib.util.pool.ObjectPool;

public class FileHandler
    extends DefaultHandler
{
    
    /**
     * Set at each File start tag and kept between parses: parse returns null until a File element
     * has been seen, and a later document without one returns the earlier Layer.
     */
    Layer layer;
    
    private ObjectPool pool;
    
    private InputSource source;
    
    private XMLReader reader;
    
    private Locator locator;
    
    private Hashtable ids;
    
    /**
     * Created at the first File element and reset for later ones.
     */
    private ProjectParser parser;
    
    /**
     * Leaves source unset, so parse reads whatever setSource supplied last.
     */
    public FileHandler()
    {
        this.pool = new ObjectPool();
        this.ids = new Hashtable();
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try
        {
            SAXParser parser = factory.newSAXParser();
            reader = parser.getXMLReader();
            try
            {
                // Feature failures are only printed; the reader keeps its defaults and
                // construction continues.
                reader.setFeature("http://xml.org/sax/features/string-interning",
                                  true);
            }
            catch (SAXNotRecognizedException ex)
            {
                ex.printStackTrace();
            }
            catch (SAXNotSupportedException ex)
            {
                ex.printStackTrace();
            }
            // External entities are never resolved
            try
            {
                reader.setFeature("http://xml.org/sax/features/external-general-entities",
                                  false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities",
                                  false);
            }
            catch (SAXNotRecognizedException ex)
            {
                ex.printStackTrace();
            }
            catch (SAXNotSupportedException ex)
            {
                ex.printStackTrace();
            }
        }
        catch (ParserConfigurationException ex)
        {
            // Parser setup failures become IllegalArgumentException, carrying only the original
            // exception's text.
            throw new IllegalArgumentException(ex.toString());
        }
        catch (SAXException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }
    
    /**
     * Same setup as the no-argument constructor, with the source supplied up front.
     */
    public FileHandler(InputSource source)
    {
        this.pool = new ObjectPool();
        this.ids = new Hashtable();
        this.source = source;
        SAXParserFactory factory = SAXParserFactory.newInstance();
        try
        {
            SAXParser parser = factory.newSAXParser();
            reader = parser.getXMLReader();
            try
            {
                reader.setFeature("http://xml.org/sax/features/string-interning",
                                  true);
            }
            catch (SAXNotRecognizedException ex)
            {
                ex.printStackTrace();
            }
            catch (SAXNotSupportedException ex)
            {
                ex.printStackTrace();
            }
            // External entities are never resolved
            try
            {
                reader.setFeature("http://xml.org/sax/features/external-general-entities",
                                  false);
                reader.setFeature("http://xml.org/sax/features/external-parameter-entities",
                                  false);
            }
            catch (SAXNotRecognizedException ex)
            {
                ex.printStackTrace();
            }
            catch (SAXNotSupportedException ex)
            {
                ex.printStackTrace();
            }
        }
        catch (ParserConfigurationException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
        catch (SAXException ex)
        {
            throw new IllegalArgumentException(ex.toString());
        }
    }
    
    public final Layer parse()
        throws IOException, SAXException
    {
        // The content handler is set on every call because child handlers switch it during
        // parsing.
        reader.setContentHandler(this);
        reader.parse(source);
        return layer;
    }
    
    public final void setSource(InputSource source)
    {
        this.source = source;
    }
    
    public final void endDocument()
    {
    }
    
    public final void endElement(String uri, String localName, String qName)
    {
    }
    
    public void setDocumentLocator(Locator locator)
    {
        this.locator = locator;
    }
    
    public final void startDocument()
    {
    }
    
    public final void startElement(String uri, String localName, String qName,
        Attributes attributes)
    {
        // An empty local name means no namespace processing, so the qualified name is used.
        if ((localName == null) || localName.equals("")) localName = qName;
        if (localName.equals("File"))
        {
            layer = new Layer();
            // getValue gives null for a missing attribute, and that null is passed to the Layer
            // setters.
            layer.setObjectDisplayList(attributes.getValue("ObjectDisplayList"));
            layer.setType(attributes.getValue("Type"));
            layer.setVersion(attributes.getValue("Version"));
            if (parser == null)
            {
                parser = new ProjectParser(layer, this.source, this.pool,
                                           this.ids, attributes, this.reader,
                                           this);
            }
            else parser.reset(layer, source, pool, ids, attributes, this.reader,
                              this);
            pool.add("File");
            // The project parser takes over the rest of the document
            parser.setDocumentLocator(locator);
            reader.setContentHandler(parser);
        }
    }
    
}
