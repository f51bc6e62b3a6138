/*
 * Collects three capability values from the AndrosApi, UTF-16 support, extended-length support and
 * the maximum packet length, and returns them as one new ActionScript ControlSystemFlags object.
 * The AndrosApi is the one last passed to onAndrosChanged; with none, or when any step throws, the
 * caller receives null.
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

public class GetControlSystemFlagsFunction implements FREFunction, AndrosObserver {
	final Logger logger = LoggerFactory.getLogger("GetControlSystemFlags");
	
	private AndrosApi implementation;
	
	public GetControlSystemFlagsFunction() {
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
		    	// All three getters run before any FREObject is made, so a throw from any of them
		    	// skips construction and leaves null.
		    	boolean isUtf16Supported = implementation.getUtf16Supported();
		    	boolean isExtendedLengthSupported = implementation.getExtendedLengthSupported();
		    	int maxPacketLength = implementation.getMaxPacketLength();
		    	// The values are passed as constructor arguments by position, so their order here
		    	// must match the parameter order of the ActionScript constructor: UTF-16 flag,
		    	// extended-length flag, then max packet length.
		    	freObject = FREObject.newObject("com.gardatix.andros.ext.ControlSystemFlags", new FREObject[]{FREObject.newObject(isUtf16Supported), FREObject.newObject(isExtendedLengthSupported), FREObject.newObject(maxPacketLength)});				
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
