package com.gardatix.mobile.config.manifest;

import java.io.IOException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import com.gardatix.mobile.config.FileHandler;
import com.gardatix.mobile.config.Layer;

/**
 * Parses a project manifest through the config package's FileHandler and keeps the Layer it
 * gave, for getLayer.
 */
public class ManifestParser {

    private final FileHandler handler;

    private Layer layer;

    public ManifestParser(InputSource source) {
        this.handler = new FileHandler(source);
    }

    public void parse(InputSource source) throws SAXException, IOException {
        handler.setSource(source);
        layer = handler.parse();
    }

    /**
     * @throws ManifestParseException when the last parse found no File element
     */
    public Layer getLayer() throws ManifestParseException {
        if (layer == null) {
            throw new ManifestParseException("The manifest has no File element");
        }
        return layer;
    }
}
