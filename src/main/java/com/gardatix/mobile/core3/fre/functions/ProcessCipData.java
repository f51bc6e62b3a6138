/*
 * Passes a byte packet from ActionScript to the core and reports whether it was handed over. call
 * copies the whole first argument, a FREByteArray, into a Java array while that array is acquired.
 * It gives the copy to processCipDataFromFlash and then to CresnetService.notifyCipPacket, and
 * releases the array in finally. The result is true on success, false when the argument is missing
 * or any step throws, and null when no AndrosApi has been set through onAndrosChanged.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.gardatix.mobile.net.android.CresnetService;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class ProcessCipData implements FREFunction, AndrosObserver
{
	final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("ProcessCipDataFromFlash");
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
    		FREByteArray freByteArrayParam = null;
	        // A missing, empty or non-ByteArray argument leaves freByteArrayParam null, which
	        // skips the copy and the release and yields false.
	        if ((args != null) && (args.length > 0) && (args[0] instanceof FREByteArray))
	        {
	        	freByteArrayParam = (FREByteArray)args[0];
	        }
        	try
        	{
        		if (freByteArrayParam != null)
        		{
		    		// acquire must come before getBytes, and the ByteArray stays locked until
		    		// release in the finally block.
		    		freByteArrayParam.acquire();
		    		// capacity() is the buffer's full size; for example a 20-byte ByteArray gives
		    		// a 20-byte copy, which stays valid after release.
		    		byte[] value = new byte[freByteArrayParam.getBytes().capacity()];
		    		freByteArrayParam.getBytes().get(value, 0, freByteArrayParam.getBytes().capacity());
		    		implementation.processCipDataFromFlash(value);
		    		// Runs only after processCipDataFromFlash returns without throwing.
		    		CresnetService.notifyCipPacket(value, false);
		            returnValue = FREObject.newObject(true);
        		}
	    	}
	    	catch (IllegalStateException e)
	    	{
	    		log.error("An error occured while processing", e);
	    	}
	    	catch (FREInvalidObjectException e)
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
    		finally
    		{
    			try
    			{
    				if (freByteArrayParam != null) freByteArrayParam.release();
    				// Any path that did not set true, including every caught exception, ends here
    				// with false.
    				if (returnValue == null) returnValue = FREObject.newObject(false);
    			}
    	    	catch (IllegalStateException e)
    	    	{
    	    		log.error("An error occured in finally block", e);
    	    	}
    	    	catch (FREInvalidObjectException e)
    	    	{
    	    		log.error("An error occured in finally block", e);
    	    	}
    	    	catch (FREWrongThreadException e)
    	    	{
    	    		log.error("An error occured in finally block", e);
    	    	}
    		}
    	}
    	else
    	{
    		log.error("The andros implementation is NULL, unable to call native functions");
    	}
        return returnValue;
	}
}
