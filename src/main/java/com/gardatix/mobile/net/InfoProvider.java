/*
 * Declares one accessor that returns a Titled, whose label is readable.
 */
package com.gardatix.mobile.net;

public interface InfoProvider {
	public Titled getInfo();
}
