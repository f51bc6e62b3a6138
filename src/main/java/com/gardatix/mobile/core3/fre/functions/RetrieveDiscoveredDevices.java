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
	final org.c.b_2 log = org.c.c.a("RetrieveDiscoveredDevices");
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
    				returnValue = FREArray.newArray("String", list.size(), true);
    				int index = 0;
    				for (String item : list)
    				{
    					returnValue.setObjectAt(index++, FREObject.newObject(item));
    				}
    			}
	    	}
	    	catch (IllegalStateException e)
	    	{
	    		log.b("An error occured while processing", e);
	    	}
	    	catch (FREWrongThreadException e)
	    	{
	    		log.b("An error occured while processing", e);
	    	}
	    	catch (FRETypeMismatchException e)
	    	{
	    		log.b("An error occured while processing", e);
			}
			catch (FREInvalidObjectException e)
			{
				log.b("An error occured while processing", e);
			}
	    	catch (Throwable e)
	    	{
	    		log.b("An error occured while processing", e);
	    	}
    	}
    	else
    	{
    		log.d("The andros implementation is NULL, unable to call native functions");
    	}
        return returnValue;
	}
}
