package com.gardatix.mobile.net.android;

import org.apache.http.conn.ssl.SSLSocketFactory;

/**
 * The socket factory of the https scheme that project downloads use: TLS, with the platform's
 * trusted certificates and host name checks.
 */
public class SecureSocketFactory {

    public static SSLSocketFactory getSocketFactory() {
        return SSLSocketFactory.getSocketFactory();
    }
}
