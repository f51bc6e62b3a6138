/*
 * Saves SIP settings from ActionScript. Eight string properties of the first argument are passed
 * in a fixed order to saveSIPSettings, and its return value goes back to the caller wrapped in an
 * FREObject. The call returns null when there is no implementation, and false when there is no
 * argument or a read throws.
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

public class SaveSipSettingsFunction implements FREFunction, AndrosObserver
{
    final Logger logger = LoggerFactory.getLogger("SaveSIPSettings");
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
            // A null or empty argument array returns false without calling saveSIPSettings. By
            // contrast, a null first element still leads to a save.
            if(args == null || args.length < 1){
                return toReturn;
            }
            // If args[0] is null, all eight values become "" and are still saved. Otherwise each
            // property is read with no null check, and a failure is caught below and returns
            // false.
            String extension = args[0] != null ? args[0].getProperty("sipExtension").getAsString() : "";
            String sipUserDisplayName = args[0] != null ? args[0].getProperty("displayName").getAsString() : "";
            String sipServerAddress = args[0] != null ? args[0].getProperty("sipServerAddress").getAsString() : "";
            // Ports are read and passed as strings, so no numeric conversion or range check
            // happens here.
            String sipServerPort = args[0] != null ? args[0].getProperty("sipServerPort").getAsString() : "";
            String sipServerUserName = args[0] != null ? args[0].getProperty("sipServerUserName").getAsString() : "";
            String sipServerUserPassword = args[0] != null ? args[0].getProperty("sipServerUserPassword").getAsString() : "";
            // The sipPagingGroups property is passed in the position held by sipServercsidGroups.
            String sipServercsidGroups = args[0] != null ? args[0].getProperty("sipPagingGroups").getAsString() : "";
            String sipServerLocalPort = args[0] != null ? args[0].getProperty("sipLocalPort").getAsString() : "";
            // The order is extension, display name, server address, server port, user name,
            // password, paging groups, local port. The type of the wrapped result follows whatever
            // saveSIPSettings returns.
            toReturn = FREObject.newObject(this.androsImplementation.saveSIPSettings(extension, sipUserDisplayName, sipServerAddress, sipServerPort, sipServerUserName,
                                                                                     sipServerUserPassword, sipServercsidGroups, sipServerLocalPort));           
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
