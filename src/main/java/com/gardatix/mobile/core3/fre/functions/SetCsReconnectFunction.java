/*
 * Passes a boolean from ActionScript to setControlSystemReconnectMode on the AndrosApi. The call
 * returns null when there is no implementation, false when there is no argument or an exception is
 * caught, and true once the mode has been set.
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

public class SetCsReconnectFunction implements FREFunction, AndrosObserver
{
    final Logger logger = LoggerFactory.getLogger("SetCSReconnect");
    /**
     * Set only through onAndrosChanged; while it is null, call returns null.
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
            // A null or empty argument array returns false and leaves the reconnect mode
            // unchanged.
            if(args == null || args.length <= 0){
                return toReturn;
            }
            // Only the first argument is read. A non-boolean value throws
            // FRETypeMismatchException, and a null element throws NullPointerException. Both are
            // caught below and give false.
            this.androsImplementation.setControlSystemReconnectMode(args[0].getAsBool());
            // true only reports that setControlSystemReconnectMode returned without throwing.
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
