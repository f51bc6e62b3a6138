/*
 * Reports the full-screen mode setting held by the AndrosApi to an ActionScript caller. The
 * AndrosApi arrives through onAndrosChanged; before that, call only logs and returns null.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GetFullScreenModeFunction implements FREFunction, AndrosObserver {
	final Logger logger = LoggerFactory.getLogger("GetFullScreenMode");
	
	private AndrosApi implementation;
	
	public GetFullScreenModeFunction() {
		implementation = null;
	}

	@Override
	public void onAndrosChanged(AndrosApi api) {
		// Replaces the stored AndrosApi; later calls use the new one.
		implementation = api;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        FREObject freObject = null;
		if (implementation == null) {
			logger.error("The andros implementation is NULL, unable to call native functions");
		} else {
		    try {	    
		        // Placeholder result: if getFullScreenModeSetting or the second newObject throws,
		        // this false is what the caller receives, so a failure reads the same as the
		        // setting being off.
		        freObject = FREObject.newObject(false);
		        freObject = FREObject.newObject(implementation.getFullScreenModeSetting());
		    } catch (IllegalStateException e) {
	        		logger.error("An error occured while processing", e);
		    } catch (FREWrongThreadException e) {
	        		logger.error("An error occured while processing", e);
		    } catch (Throwable e) {
	        		logger.error("An error occured while processing", e);
		    }
		}
        return freObject;		
    }

}
