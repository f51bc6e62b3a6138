/*
 * Asks ActionScript to draw each video tied to a window. call reads a window id from the first
 * argument and gets that window's video ids from getVideoWindowCountFor. For each id it calls
 * renderVideoFrame on the context's ActionScript data, passing the id and the second argument
 * unchanged. It returns true once the list is walked and false with under two arguments, a null
 * list or a throw. It returns null when no AndrosApi has been set through onAndrosChanged.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

import java.util.List;

public class RenderVideoWindows implements FREFunction, AndrosObserver
{
	final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("RenderVideoWindows");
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
	    		// Two arguments are needed because args[1] is forwarded to every renderVideoFrame
	    		// call.
	    		if ((args != null) && (args.length > 1))
		        {
	    			int windowId = args[0].getAsInt();
	    			List<Integer> videoList = implementation.getVideoWindowCountFor(windowId);
	    			if (videoList != null)
	    			{
	    				// An empty list calls nothing but still returns true; for example ids 3
	    				// and 5 give renderVideoFrame(3, args[1]) and then renderVideoFrame(5,
	    				// args[1]).
	    				for (Integer video : videoList)
	    				{
	    					//call ActionScript to render the video frame
	    					FREObject asTarget = context.getActionScriptData();
	    					// With no ActionScript data on the context, each frame is skipped and
	    					// the result is still true.
	    					if (asTarget != null)
	    					{
	    						asTarget.callMethod("renderVideoFrame", new FREObject[]{FREObject.newObject(video), args[1]});
	    					}
	    				}
	    				returnValue = FREObject.newObject(true);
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
			catch (FREASErrorException e)
			{
				// These two ActionScript call failures go to printStackTrace rather than the
				// logger, and they end the loop with false.
				e.printStackTrace();
			}
			catch (FRENoSuchNameException e)
			{
				e.printStackTrace();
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
