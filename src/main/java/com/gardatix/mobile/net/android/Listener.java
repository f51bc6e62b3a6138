package com.gardatix.mobile.net.android;

/**
 * Marker interface for callback/event/listener types.
 */
public interface Listener {}
