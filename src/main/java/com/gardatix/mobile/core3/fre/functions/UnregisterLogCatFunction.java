/*
 * Unregisters a log category by integer id through the AndrosApi set via onAndrosChanged and
 * returns unregisterLogCategory's integer result to AIR. Without an AndrosApi call returns null.
 * With no id argument it returns -1. After an exception it returns the last object built, which is
 * normally -1.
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

public class UnregisterLogCatFunction implements FREFunction, AndrosObserver {

    final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("UnregisterLogCat");

    private AndrosApi andros = null;

    @Override
    public void onAndrosChanged(AndrosApi andros) {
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

            // Assume failure until told otherwise
            result = FREObject.newObject(-1);

            // Without an id, the -1 object is returned through the return below.
            if( (args != null) && (args.length > 0) ) {

                int logCatId = args[0].getAsInt();

                // The value from unregisterLogCategory is passed back unchanged, so AndrosApi sets
                // its meaning. If the call throws, the -1 result stays.
                result = FREObject.newObject(andros.unregisterLogCategory(logCatId));
            }


            return result;

        }catch(IllegalStateException e) {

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

        // This line is reached only after an exception. It returns -1, or false or null if
        // building those objects was what failed.
        return result;



    }

}
