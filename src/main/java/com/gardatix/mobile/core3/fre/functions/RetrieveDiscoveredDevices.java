/*
 * Fetches the core's list of discovered device strings and returns it to ActionScript as a
 * fixed-length Vector.<String>. call returns null when no AndrosApi has been set through
 * onAndrosChanged, when the core returns a null list, or when retrieval or newArray throws.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

import java.util.List;

public class RetrieveDiscoveredDevices  implements FREFunction, AndrosObserver
{
	final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("RetrieveDiscoveredDevices");
	private AndrosApi implementation = null;
	
	@Override
	public void onAndrosChanged(final AndrosApi andros)
    {
		implementation = andros;
    }

    @Override
	public FREObject call(FREContext context, FREObject[] args)
    {
    	FREArray returnValue = null;
    	if (implementation != null)
    	{
    		try
	    	{
    			List<String> list = implementation.retrieveDiscoveredDevices();
    			if (list != null)
    			{
    				// Class name "String" with fixed set to true creates a Vector.<String> whose
    				// length cannot change; for example three devices give a length-3 vector.
    				returnValue = FREArray.newArray("String", list.size(), true);
    				int index = 0;
    				for (String item : list)
    				{
    					// Items go in the list's iteration order; a throw here leaves the later
    					// slots unset, but the partly filled array is still returned.
    					returnValue.setObjectAt(index++, FREObject.newObject(item));
    				}
    			}
	    	}
	    	catch (IllegalStateException e)
	    	{
	    		log.error("An error occured while processing", e);
	    	}
	    	catch (FREWrongThreadException e)
	    	{
	    		log.error("An error occured while processing", e);
	    	}
	    	catch (FRETypeMismatchException e)
	    	{
	    		log.error("An error occured while processing", e);
			}
			catch (FREInvalidObjectException e)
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
