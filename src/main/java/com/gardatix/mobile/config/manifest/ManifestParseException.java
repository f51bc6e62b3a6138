package com.gardatix.mobile.config.manifest;

/**
 * Thrown when the parsed document held no project manifest.
 */
public class ManifestParseException extends Exception {

    public ManifestParseException(String message) {
        super(message);
    }
}
