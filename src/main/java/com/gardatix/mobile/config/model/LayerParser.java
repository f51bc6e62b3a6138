package com.gardatix.mobile.config.model;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.gardatix.mobile.config.FileHandler;
import com.gardatix.mobile.config.Layer;

/**
 * Reads a project manifest into a Layer, through the config package's FileHandler.
 */
public class LayerParser {

    private final FileHandler handler;

    public LayerParser(InputSource source) {
        this.handler = new FileHandler(source);
    }

    public void setInputSource(InputSource source) {
        handler.setSource(source);
    }

    /**
     * @throws LayerParseException when the document has no File element
     */
    public Layer parse() throws SAXException, IOException, LayerParseException {
        Layer layer = handler.parse();
        if (layer == null) {
            throw new LayerParseException("The manifest has no File element");
        }
        return layer;
    }
}
