/*
 * Turns an eleven-argument video window request from ActionScript into a call on the core's
 * StreamHost and returns the window id it gives back. The AndrosApi set through onAndrosChanged is
 * cast to StreamHost, so the core object must be both, or the cast throws and is logged. call
 * returns 0 when fewer than eleven arguments arrive or a conversion or the host call throws, the
 * host's id on success, and null when no core is set.
 */
package com.gardatix.mobile.core3.fre.functions;

import android.graphics.Rect;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.android.H264.StreamHost;
import com.gardatix.mobile.android.H264.WindowInfo;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class ProcessVideoObject implements FREFunction, AndrosObserver
{
	final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("ProcessVideoObj");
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
		    	returnValue = FREObject.newObject(0);
	    		// length > 10 means indices 0 to 10 all exist, in the order url, varLen,
	    		// isLooping, hostId, an int read only for its conversion, top, left, width,
	    		// height, toRender and windowId.
	    		if ((args != null) && (args.length > 10))
		        {
	    			String url = args[0].getAsString();
	    			int varLen = args[1].getAsInt();
	    			boolean isLooping = args[2].getAsBool();
	    			int hostId = args[3].getAsInt();
	    			// the fifth argument is read but not used
	    			args[4].getAsInt();
	    			// These become Rect(left, top, left+width, top+height); for example left 10,
	    			// top 20, width 320 and height 240 give Rect(10, 20, 330, 260).
	    			int top = args[5].getAsInt();
	    			int left = args[6].getAsInt();
	    			int width = args[7].getAsInt();
	    			int height = args[8].getAsInt();
	    			boolean toRender = args[9].getAsBool();
	    			int windowId = args[10].getAsInt();
	    			//Execute the method call
	    			Rect bounds = new Rect(left, top, left+width, top+height);
	    			//Here we assume the implemenation is an instance of StreamHost
	    			StreamHost host = (StreamHost)implementation;
	    			// hostId is narrowed to short, so values outside -32768..32767 wrap; for
	    			// example 40000 becomes -25536. The id the host returns, not the windowId
	    			// inside WindowInfo, is what goes back to ActionScript.
	    			int _windowId = host.ProcessVideoWindowRequest(
	    					url,
	    					varLen,
	    					(short)hostId,
	    					isLooping,
	    					new WindowInfo(bounds, windowId, toRender));
	    			
	    			returnValue = FREObject.newObject(_windowId);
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
