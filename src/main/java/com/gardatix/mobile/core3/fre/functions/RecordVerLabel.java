/*
 * Stores a version string from ActionScript in the core as both its version label and its console
 * version label. call returns true when both setters complete and false when no argument is given
 * or a conversion or setter throws. It returns null when no AndrosApi has been set through
 * onAndrosChanged.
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

public class RecordVerLabel implements FREFunction, AndrosObserver
{
	final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("RecordVerLabel");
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
	    		returnValue = FREObject.newObject(false);
	    		if ((args != null) && (args.length > 0))
		        {
	    			// A non-string argument makes getAsString throw FRETypeMismatchException
	    			// before either setter runs, giving false.
	    			implementation.setVersionLabel(args[0].getAsString());
	    			// If this second setter throws, the first label is already set but the result
	    			// is still false.
	    			implementation.setConsoleVersionLabel(args[0].getAsString());
		            returnValue = FREObject.newObject(true);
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
