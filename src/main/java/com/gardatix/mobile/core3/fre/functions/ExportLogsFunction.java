/*
 * Asks AndrosApi to email its logs on behalf of an ActionScript caller and returns a Boolean: true
 * once emailLogs returns, false if it or the wrapping throws, and null when onAndrosChanged has
 * not yet supplied an AndrosApi. Arguments are ignored.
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

public class ExportLogsFunction implements FREFunction, AndrosObserver {
	final Logger logger = LoggerFactory.getLogger("ExportLogs");
	
	private AndrosApi implementation;
	
	public ExportLogsFunction() {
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
		        // Pre-set so a throwing emailLogs leaves false as the result; the true below is
		        // only reached after emailLogs returns normally.
		        freObject = FREObject.newObject(false);
		        implementation.emailLogs();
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
