/*
 * Stand-in for the AIR runtime's FREExtension (com.adobe.fre): the interface the AIR host calls
 * on the extension's entry class.
 */
package com.adobe.fre;

public interface FREExtension {
	FREContext createContext(String contextType);

	void initialize();

	void dispose();
}
