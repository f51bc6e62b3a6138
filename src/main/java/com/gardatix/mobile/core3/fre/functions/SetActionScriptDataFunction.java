/*
 * Native function with a fixed result: null while no AndrosApi has been supplied through
 * onAndrosChanged, and boolean false otherwise. It reads no arguments and calls nothing on the
 * implementation.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetActionScriptDataFunction implements FREFunction, AndrosObserver
{
    final Logger logger = LoggerFactory.getLogger("SetActionScriptData");
    private AndrosApi androsImplementation = null;

    @Override
    public void onAndrosChanged(AndrosApi androsApi){
        this.androsImplementation = androsApi;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject toReturn = null;
        // The implementation is only tested for null here and is not used further.
        if(androsImplementation == null) {
            logger.error("The andros implementation is NULL, unable to call native functions");
            return toReturn;
        }
        boolean setControlSystemConfigurationResult = false;
        try {
            toReturn = FREObject.newObject(setControlSystemConfigurationResult);
            // Both assignments produce false, so callers with an implementation set always receive
            // false. The result is null only if newObject throws on the first assignment.
            toReturn = FREObject.newObject(false);
        } catch (IllegalStateException e) {
            this.logger.error("An error occured while processing", e);
        } catch (FREWrongThreadException e) {
            this.logger.error("An error occured while processing", e);
        }
        catch (Throwable e)
        {
            this.logger.error("An error occured while processing", e);
        }

        return toReturn;
    }

}
