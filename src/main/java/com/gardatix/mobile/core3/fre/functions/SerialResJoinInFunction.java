/*
 * Forwards one serial reserved join from ActionScript to sendReservedJoin on the AndrosApi and
 * returns true once the send call has returned.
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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Native function that sends a serial reserved join: args[0] is the join id and args[1] is the
 * string value.
 */
public class SerialResJoinInFunction implements FREFunction, AndrosObserver
{
    final Logger logger = LoggerFactory.getLogger("SerialResJoinIn");
    /**
     * Set only through onAndrosChanged; while it is null, call returns null without reading its
     * arguments.
     */
    private AndrosApi androsImplementation = null;

    @Override
    public void onAndrosChanged(AndrosApi androsApi){
        this.androsImplementation = androsApi;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject toReturn = null;
        if(androsImplementation == null) {
            logger.error("The andros implementation is NULL, unable to call native functions");
            return toReturn;
        }
        boolean setControlSystemConfigurationResult = false;
        try {
            toReturn = FREObject.newObject(setControlSystemConfigurationResult);
            toReturn = FREObject.newObject(false);
            // At least two arguments are required, so a single argument returns false without
            // sending. Any arguments after the second are ignored.
            if(args == null || args.length <= 1){
                return toReturn;
            }
            // A null element, a non-numeric first argument or a non-string second argument throws
            // here. The catch blocks below then return false and nothing is sent.
            int joinId = args[0].getAsInt();
            String serialValue = args[1].getAsString();
            this.androsImplementation.sendReservedJoin(joinId, serialValue);
            // true is set only after sendReservedJoin returns without throwing.
            toReturn = FREObject.newObject(true);
        } catch (IllegalStateException e) {
            this.logger.error("An error occured while processing", e);
        } catch (FREWrongThreadException e) {
            this.logger.error("An error occured while processing", e);
        }
        catch (FRETypeMismatchException e)
        {
            this.logger.error("An error occured while processing", e);
        }
        catch (FREInvalidObjectException e)
        {
            this.logger.error("An error occured while processing", e);
        }
        catch (Throwable e)
        {
            this.logger.error("An error occured while processing", e);
        }

        return toReturn;
    }

}
