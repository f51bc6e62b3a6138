/*
 * Hands the documents-directory value from AndrosApi.getDocsDir to ActionScript as a wrapped
 * object, using the AndrosApi that onAndrosChanged last stored.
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

public class GetDocsDirFunction implements FREFunction, AndrosObserver {
	final Logger logger = LoggerFactory.getLogger("GetDocsDir");
	
	private AndrosApi implementation;
	
	public GetDocsDirFunction() {
		implementation = null;
	}

	@Override
	public void onAndrosChanged(AndrosApi api) {
		// Storing null here sends later calls back to the log-and-return-null path.
		implementation = api;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        FREObject freObject = null;
		if (implementation == null) {
			logger.error("The andros implementation is NULL, unable to call native functions");
		} else {
		    try {	    
				// Null is returned both when no AndrosApi is stored and when the getter or
				// newObject throws; there is no separate failure value.
				freObject = FREObject.newObject(implementation.getDocsDir());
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
