package com.gardatix.mobile.config.model;

/**
 * Thrown when a document parses as XML but holds no project manifest.
 */
public class LayerParseException extends Exception {

    public LayerParseException(String message) {
        super(message);
    }
}
