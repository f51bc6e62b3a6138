package com.gardatix.mobile.core3;

/**
 * What the service's Wi-Fi receiver and memory reporter need of the native bridge.
 */
public interface Androsable {

	boolean isAppInForeground();

	void onWifiIPAddressChanged(String IP);
}
