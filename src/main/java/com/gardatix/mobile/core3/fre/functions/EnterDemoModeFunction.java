/*
 * Passes a project name from ActionScript to AndrosApi.enterDemoMode and reports success as a
 * Boolean. The AndrosApi comes from onAndrosChanged; until then call only logs and returns null.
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

public class EnterDemoModeFunction implements FREFunction, AndrosObserver {
	final Logger logger = LoggerFactory.getLogger("EnterDemoMode");
	
	private AndrosApi implementation;
	
	public EnterDemoModeFunction() {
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
			logger.error("The andros implementation is NULL, unable to call native functions");
		} else {
		    try {
		        // Set before the work so any exception below leaves false as the result rather
		        // than null.
		        freObject = FREObject.newObject(false);
		        // args[0] is read without a length check: an empty args array throws
		        // ArrayIndexOutOfBoundsException, which the Throwable handler logs, and false is
		        // returned.
		        final String projectName = args[0].getAsString();
		    		implementation.enterDemoMode(projectName);
			    freObject = FREObject.newObject(true);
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
