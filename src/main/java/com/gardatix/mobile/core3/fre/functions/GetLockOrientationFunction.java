/*
 * Returns the orientation-lock setting from AndrosApi.getOrientationLockSetting to ActionScript,
 * through the AndrosApi last given to onAndrosChanged.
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

public class GetLockOrientationFunction implements FREFunction, AndrosObserver {
	final Logger logger = LoggerFactory.getLogger("GetLockOrientation");
	
	private AndrosApi implementation;
	
	public GetLockOrientationFunction() {
		implementation = null;
	}

	@Override
	public void onAndrosChanged(AndrosApi api) {
		// Stores the AndrosApi for later calls; passing null makes call log and return null again.
		implementation = api;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        FREObject freObject = null;
		if (implementation == null) {
			logger.error("The andros implementation is NULL, unable to call native functions");
		} else {
		    try {	    
		    	// Nothing is assigned before this line, so a missing AndrosApi, a throwing getter
		    	// or a failed newObject all return null, the only failure value the caller sees.
		    	freObject = FREObject.newObject(implementation.getOrientationLockSetting());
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
