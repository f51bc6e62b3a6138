/*
 * Extension function that returns null to ActionScript whatever the arguments or state. It
 * implements AndrosObserver like the other functions, so it takes the same AndrosApi updates, but
 * call does not use them.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class NoOp implements FREFunction, AndrosObserver
{
	final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("NoOpFunction");
	private AndrosApi implementation = null;
	
	@Override
	public void onAndrosChanged(final AndrosApi andros)
    {
		implementation = andros;
    }

    @Override
	public FREObject call(FREContext context, FREObject[] args)
    {
    	return (null);
	}
}
