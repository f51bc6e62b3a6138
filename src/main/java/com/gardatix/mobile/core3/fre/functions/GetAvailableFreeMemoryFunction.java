/*
 * Returns to ActionScript the free-memory figure that AndrosApi.getAvailableFreeMemory reports,
 * wrapped in an FREObject. The AndrosApi is the one last handed to onAndrosChanged.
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

public class GetAvailableFreeMemoryFunction implements FREFunction, AndrosObserver {
	final Logger logger = LoggerFactory.getLogger("GetAvailableFreeMemory");
	
	private AndrosApi implementation;
	
	public GetAvailableFreeMemoryFunction() {
		implementation = null;
	}

	@Override
	public void onAndrosChanged(AndrosApi api) {
		// Stores the AndrosApi for later calls; until it is set, call only logs.
		implementation = api;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        FREObject freObject = null;
		if (implementation == null) {
			logger.error("The andros implementation is NULL, unable to call native functions");
		} else {
		    try {	    
				// With no false default set first, both a missing AndrosApi and any exception from
				// the getter or the wrapping yield null, so null is the only failure signal the
				// caller sees.
				freObject = FREObject.newObject(implementation.getAvailableFreeMemory());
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
