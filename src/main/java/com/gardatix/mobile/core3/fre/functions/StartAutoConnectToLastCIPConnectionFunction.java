/*
 * Starts automatic reconnection to the last CIP connection by passing the integer from the first
 * argument to AndrosApi's startAutoConnectToLastCIPConnection. The AndrosApi comes from
 * onAndrosChanged, and without it call returns null. The result is false for no arguments or any
 * caught error, and true once the call returns.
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

public class StartAutoConnectToLastCIPConnectionFunction implements FREFunction, AndrosObserver {

    final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("StartAutoConnectToLastCIPConnection");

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

            if( (args == null) || (args.length <=0) ) {
                return result;
            }

            // Only args[0] is used and it must read as an int. Anything else throws
            // FRETypeMismatchException, which is logged, and false is returned.
            andros.startAutoConnectToLastCIPConnection(args[0].getAsInt());
            result = FREObject.newObject(true);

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

        return result;
    }
}
