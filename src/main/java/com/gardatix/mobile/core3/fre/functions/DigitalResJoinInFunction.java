/*
 * Sends a reserved join, an integer id paired with a boolean value, from an AIR native-extension
 * call to the AndrosApi set through onAndrosChanged. Until that instance is non-null, call logs an
 * error and returns null. Otherwise it answers false when fewer than two arguments arrive or an
 * error is caught, and true after sendReservedJoin returns.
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

public class DigitalResJoinInFunction implements FREFunction, AndrosObserver {

    final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("DigitalResJoinIn");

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

            // Assume failure until we receive complete arguements
            if((args == null) || (args.length <= 1)) {
                return result;
            }

            // args[0] is the join id and args[1] its value, so the arguments [17, true] send join
            // 17 as true. A type mismatch on either one throws FRETypeMismatchException, and the
            // result stays false.
            int joinId = args[0].getAsInt();
            boolean value = args[1].getAsBool();


            andros.sendReservedJoin(joinId,value);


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
