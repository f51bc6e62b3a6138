/*
 * Stores a launch URL handed over from ActionScript. call passes the first argument's string to
 * setAppLaunchUrl on the AndrosApi that onAndrosChanged last supplied, and reports the outcome to
 * the caller as a boolean FREObject. Until an implementation has been supplied, call does nothing
 * and returns null.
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

public class AppInvokedFromUrlFunction implements FREFunction, AndrosObserver
{
    final Logger logger = LoggerFactory.getLogger("AppInvokedFromURL");
    /**
     * Set only through onAndrosChanged; while it is null, every call returns null without reading
     * its arguments.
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
            // The result defaults to false, so a missing or null argument, or any exception caught
            // below, gives false rather than null.
            toReturn = FREObject.newObject(setControlSystemConfigurationResult);
            // getAsString runs twice, once for the null check and once for the value. A non-string
            // argument throws FRETypeMismatchException, which is caught below and leaves the
            // result false.
            if(args != null && args.length > 0 && args[0] != null && args[0].getAsString() != null){
                this.androsImplementation.setAppLaunchUrl(args[0].getAsString());
                // true only reports that setAppLaunchUrl returned without throwing.
                toReturn = FREObject.newObject(true);
            }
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
