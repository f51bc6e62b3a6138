/*
 * Bridges an ActionScript call from the native-extension runtime to
 * AndrosApi.disconnectFromControlSystem, using whichever AndrosApi the observer callback last
 * supplied. The call reads no arguments and gives the caller null whether it succeeds, fails or
 * finds no AndrosApi.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DisconnectFromControlSystemFunction implements FREFunction, AndrosObserver  {
	final Logger logger = LoggerFactory.getLogger("DisconnectFromControlSystem");
	
	private AndrosApi implementation;
	
	public DisconnectFromControlSystemFunction() {
		implementation = null;
	}

	@Override
	public void onAndrosChanged(AndrosApi api) {
		// Replaces any earlier AndrosApi; passing null puts call back into its logging-only path.
		implementation = api;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        FREObject freObject = null;
		if (implementation == null) {
			logger.error("The andros implementation is NULL, unable to call native functions");
		} else {
		    try {	    
		        implementation.disconnectFromControlSystem();
		    } catch (IllegalStateException e) {
	        		logger.error("An error occured while processing", e);
		    } catch (Throwable e) {
	        		logger.error("An error occured while processing", e);
		    }
		}
        return freObject;		
    }

}
