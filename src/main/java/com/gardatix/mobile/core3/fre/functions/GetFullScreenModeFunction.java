package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;
import org.c.b_2;
import org.c.c;

/**
 * Returns the full-screen mode setting to ActionScript, or null if no implementation is set yet.
 */
public class GetFullScreenModeFunction implements FREFunction, AndrosObserver {
	final b_2 logger = c.a("GetFullScreenMode");
	
	private AndrosApi implementation;
	
	public GetFullScreenModeFunction() {
		implementation = null;
	}

	@Override
	public void onAndrosChanged(AndrosApi api) {
		implementation = api;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        FREObject freObject = null;
		if (implementation == null) {
			logger.d("The andros implementation is NULL, unable to call native functions");
		} else {
		    try {	    
		        // False is the fallback if reading or converting the setting throws. Null only
		        // means no implementation is set.
		        freObject = FREObject.newObject(false);
		        freObject = FREObject.newObject(implementation.getFullScreenModeSetting());
		    } catch (IllegalStateException e) {
	        		logger.b("An error occured while processing", e);
		    } catch (FREWrongThreadException e) {
	        		logger.b("An error occured while processing", e);
		    } catch (Throwable e) {
	        		logger.b("An error occured while processing", e);
		    }
		}
        return freObject;		
    }

}
