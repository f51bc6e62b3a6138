/*
 * Forwards a device-state integer from an AIR native-extension call to the AndrosApi held by this
 * function, after first setting the foreground flag from that state. The AndrosApi comes in
 * through onAndrosChanged, and until it is non-null call only logs an error and returns null. When
 * it is set, call returns a boolean FREObject: false for missing arguments or any caught error,
 * and true once handleDeviceState has returned.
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

public class DeviceStateFunction implements FREFunction, AndrosObserver {

    final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("DeviceState");

    private AndrosApi andros = null;

    @Override
    public void onAndrosChanged(AndrosApi andros) {
        // Replaces the instance that later calls use; passing null puts call back into its
        // log-and-return-null path.
        this.andros = andros;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;

        if( andros == null ) {
            log.error("The andros implementation is NULL, unable to call native functions");
            return result;
        }

        try {
            result = FREObject.newObject(false);

            // With no arguments the false object built above is returned and no state is
            // forwarded.
            if( (args == null) || (args.length <=0) ) {
                return result;
            }

            int state = args[0].getAsInt();
            
            // States 1 and 3 set the app as in the foreground, and 2 and 4 set it as not in the
            // foreground. Any other value, such as 0 or 5, leaves the flag unchanged but still
            // reaches handleDeviceState. For example, 4 sets foreground false and then passes 4
            // on.
            switch( state ) {
	            case 2:
	            case 4:
	            	andros.setAppInForeground(false);
	            	break;
	
	            case 1:
	            case 3:
	            	andros.setAppInForeground(true);
	            	break;
            }

            andros.handleDeviceState(state);
            result = FREObject.newObject(true);

        }catch(IllegalStateException e) {

            // Each catch only logs. result keeps the false object if newObject(false) succeeded,
            // or null if that call itself threw.
            log.error("An error occured while processing", e);

        }catch(FREWrongThreadException e) {

            log.error("An error occured while processing", e);

        }catch(FRETypeMismatchException e) {

            log.error("An error occured while processing", e);

        }catch(FREInvalidObjectException e) {

            log.error("An error occured while processing", e);

        }catch(Throwable e) {

            log.error("An error occured while processing", e);

        }

        return result;
    }
}
