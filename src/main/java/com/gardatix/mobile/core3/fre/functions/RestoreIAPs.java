/*
 * Extension function that reports success to ActionScript without calling the core. call returns
 * true whenever an AndrosApi has been set through onAndrosChanged and null otherwise.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class RestoreIAPs  implements FREFunction, AndrosObserver
{
	final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("RestoreIAPs");
	private AndrosApi implementation = null;
	
	@Override
	public void onAndrosChanged(final AndrosApi andros)
    {
		implementation = andros;
    }

    @Override
	public FREObject call(FREContext context, FREObject[] args)
    {
    	FREObject returnValue = null;
    	if (implementation != null)
    	{
    		try
	    	{
    			// This false is overwritten at once and would stay only if creating the true
    			// object threw.
    			returnValue = FREObject.newObject(false);
    			// nothing is restored here; success is reported
    			returnValue = FREObject.newObject(true);
	    	}
	    	catch (IllegalStateException e)
	    	{
	    		log.error("An error occured while processing", e);
	    	}
	    	catch (FREWrongThreadException e)
	    	{
	    		log.error("An error occured while processing", e);
	    	}
	    	catch (Throwable e)
	    	{
	    		log.error("An error occured while processing", e);
	    	}
    	}
    	else
    	{
    		log.error("The andros implementation is NULL, unable to call native functions");
    	}
        return returnValue;
	}
}
