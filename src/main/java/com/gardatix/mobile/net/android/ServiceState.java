/*
 * Service lifecycle states: stopped, running, or an error state.
 */
package com.gardatix.mobile.net.android;

public enum ServiceState {
    STOPPED,
    RUNNING,
    ERROR
}
