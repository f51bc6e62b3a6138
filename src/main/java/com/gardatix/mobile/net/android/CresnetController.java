/*
 * Contract for a controller tied to a host and port, with start, stop and restart calls that can
 * throw ServiceException, listener registration and removal, and retrieval of the XML
 * configuration as text.
 */
package com.gardatix.mobile.net.android;

import java.io.IOException;

import org.xml.sax.SAXException;

public interface CresnetController {

    String getHost();
    int getPort();

    void start() throws ServiceException;

    void stop() throws ServiceException;

    void restart() throws ServiceException;

    void addListener(Listener listener);

    void removeListener(Listener listener);

    /**
     * Fetches the XML configuration.
     * @return XML text.
     */
    String fetchXmlConfig() throws IOException, SAXException;
}
