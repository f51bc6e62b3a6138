/*
 * Forwards a command and its argument from ActionScript to AndrosApi.executeSIPCommand and wraps
 * the value it returns for the caller. The result is null when no AndrosApi has been supplied
 * through onAndrosChanged, false when fewer than two arguments arrive or any step throws, and
 * otherwise the wrapped return value.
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

public class ExecuteSIPCommandFunction implements FREFunction, AndrosObserver {
	final Logger logger = LoggerFactory.getLogger("ExecuteSIPCommand");
	
	private AndrosApi implementation;
	
	public ExecuteSIPCommandFunction() {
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
	            // Default result, kept when args has fewer than two entries or when an exception
	            // interrupts the steps below.
	            freObject = FREObject.newObject(false);
	            if (args != null && args.length >= 2) {
	            	String sipCommand, sipArgument;
	            	// A null ActionScript argument becomes an empty string, so for args [null, x]
	            	// executeSIPCommand receives "" and the string of x rather than null.
	            	sipCommand = (args[0] != null) ? args[0].getAsString() : "";
	            	sipArgument = (args[1] != null) ? args[1].getAsString() : "";
	            
	            	// Only the first two arguments are read; any further entries are ignored.
	            	freObject = FREObject.newObject(implementation.executeSIPCommand(sipCommand, sipArgument));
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
