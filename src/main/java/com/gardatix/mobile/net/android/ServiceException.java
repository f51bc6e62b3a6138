/*
 * Checked exception for controller lifecycle failures, optionally wrapping an underlying cause.
 */
package com.gardatix.mobile.net.android;

public class ServiceException extends Exception {

    public ServiceException() {
        super();
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
