/*
 * Triggers AndrosApi.emailAllControlSystemRecords from ActionScript and reports a Boolean outcome.
 * It needs at least one argument, read as a string, before it proceeds; the AndrosApi is whatever
 * onAndrosChanged last delivered, and without one the call logs and returns null.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ExportAllSettingsFunction implements FREFunction, AndrosObserver  {
	final Logger logger = LoggerFactory.getLogger("ExportAllSettings");
	
	private AndrosApi implementation;
	
	public ExportAllSettingsFunction() {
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
		        // False is the answer when args is null or empty, or when reading the argument or
		        // the export throws.
		        freObject = FREObject.newObject(false);
		        if (args != null && args.length > 0) {
		        		// getAsString runs before the export, so a first argument that cannot be
		        		// read as a string throws here and the export never starts; a null first
		        		// element throws NullPointerException, caught by the Throwable handler,
		        		// giving false.
		        		final String subject = args[0].getAsString();
		        		implementation.emailAllControlSystemRecords();
		        		freObject = FREObject.newObject(true);		        		
		        }
		    } catch (IllegalStateException e) {
	        		logger.error("An error occured while processing", e);
		    } catch (FREWrongThreadException e) {
	        		logger.error("An error occured while processing", e);
		    } catch (FRETypeMismatchException e) {
	        		logger.error("An error occured while processing", e);
		    } catch (FREInvalidObjectException e) {
        		logger.error("An error occured while processing", e);	        	
		    } catch (Throwable e) {
	        		logger.error("An error occured while processing", e);
		    }
		}
        return freObject;		
    }

}
