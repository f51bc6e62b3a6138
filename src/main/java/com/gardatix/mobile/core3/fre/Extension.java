/*
 * Extension entry point that returns a new ExtensionContext for every createContext call, whatever
 * the context type; initialize and dispose do nothing.
 */
package com.gardatix.mobile.core3.fre;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;

public class Extension implements FREExtension{

	@Override
	public FREContext createContext(String contextType) {
		return new ExtensionContext();
	}

	@Override
	public void dispose() {
	}

	@Override
	public void initialize() {
	}
	
	

}
