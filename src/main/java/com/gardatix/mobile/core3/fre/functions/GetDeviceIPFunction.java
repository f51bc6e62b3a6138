/*
 * Returns the device IP address that AndrosApi.getDeviceIPAddress gives, wrapped for an
 * ActionScript caller. The AndrosApi is set through onAndrosChanged, and call reads whichever one
 * was set last.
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

public class GetDeviceIPFunction implements FREFunction, AndrosObserver {
	final Logger logger = LoggerFactory.getLogger("GetDeviceIP");
	
	private AndrosApi implementation;
	
	public GetDeviceIPFunction() {
		implementation = null;
	}

	@Override
	public void onAndrosChanged(AndrosApi api) {
		// A later call to this replaces the stored AndrosApi for all following calls.
		implementation = api;
	}

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        FREObject freObject = null;
		if (implementation == null) {
			logger.error("The andros implementation is NULL, unable to call native functions");
		} else {
		    try {
				// No default is set first, so both a missing AndrosApi and an exception from the
				// getter or from newObject produce null for the caller.
				freObject = FREObject.newObject(implementation.getDeviceIPAddress());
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
