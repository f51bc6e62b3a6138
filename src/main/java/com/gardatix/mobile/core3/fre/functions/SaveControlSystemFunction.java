/*
 * Saves a control-system configuration from ActionScript, followed by any chained configurations
 * linked through each object's next property. The first argument's fields are read and passed to
 * saveControlSystem with -1 in the parent-id position. The returned id, if positive, fills that
 * position for every chained save made by saveNextControlSystem. The call returns the primary id
 * as an int FREObject, false when no usable argument was passed or a read throws, and null when
 * there is no implementation.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FRENoSuchNameException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SaveControlSystemFunction implements FREFunction, AndrosObserver
{
    final Logger logger = LoggerFactory.getLogger("SaveCSSetup");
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
            this.logger.error("The andros implementation is NULL, unable to call native functions");
            return toReturn;
        }
        try {
            toReturn = FREObject.newObject(false);
            // With no argument or a null first argument, the result stays boolean false. Every
            // normal path past this point returns the saved id as an int, so the caller can
            // receive either type.
            if(args != null && args.length >= 1 && args[0] != null){
                // id falls back to -1 and name to "" when the property read returns null. host,
                // userName, passWord and projectName likewise fall back to "".
                int primaryId = -1;
                if(args[0].getProperty("id") != null) {
                    primaryId = args[0].getProperty("id").getAsInt();
                }
                String primaryCSName = "";
                if(args[0].getProperty("name") != null) {
                    primaryCSName = args[0].getProperty("name").getAsString();
                }
                // localFile, the ports, ipid, ssl and active have no null fallback. If reading any
                // of them throws, the catch blocks below leave the result at false and nothing is
                // saved.
                boolean primaryLocalFile = args[0].getProperty("localFile").getAsBool();
                String primaryIp = args[0].getProperty("host") != null ? args[0].getProperty("host").getAsString() : "";
                int primaryHttpPort = args[0].getProperty("httpPort").getAsInt();
                int primaryHttpsPort = args[0].getProperty("httpsPort").getAsInt();
                int primaryIpid = args[0].getProperty("ipid").getAsInt();
                boolean primarySsl = args[0].getProperty("ssl").getAsBool();
                String primaryUserName = args[0].getProperty("userName") != null ? args[0].getProperty("userName").getAsString() : "";
                String primaryPassword = args[0].getProperty("passWord") != null ? args[0].getProperty("passWord").getAsString() : "";
                int primaryCipPort = args[0].getProperty("cipPort").getAsInt();
                int primarySecureCipPort = args[0].getProperty("secureCipPort").getAsInt();
                boolean primaryActive = args[0].getProperty("active").getAsBool();               
                String primaryProjectName = args[0].getProperty("projectName") != null ? args[0].getProperty("projectName").getAsString() : "";
                // -1 sits in the position that saveNextControlSystem fills with primaryCsId; the
                // trailing false is the same for every save.
                int primaryCsId = this.androsImplementation.saveControlSystem(primaryCSName,
                                                                          primaryLocalFile,
                                                                          primaryIp,
                                                                          primaryHttpPort,
                                                                          primaryHttpsPort,
                                                                          primaryIpid,
                                                                          primarySsl,
                                                                          primaryUserName,
                                                                          primaryPassword,
                                                                          primaryCipPort,
                                                                          primarySecureCipPort,
                                                                          primaryProjectName,
                                                                          primaryId,
                                                                          primaryActive,
                                                                          -1, 
                                                                          false);
                
                // Each chained config is saved with primaryCsId, only if the primary save succeeded.
                // A failed entry does not stop the walk, and the message names the primary.
                FREObject nextCS = args[0].getProperty("next");
                // Example: the primary save returns 7 and next links A, then B. A is saved with 7
                // as its parent id and returns 8. B returns 0 and is logged. The loop stops once
                // B's next reads as null, and the call returns 7. If the primary returns 0, no
                // chained entry is saved and 0 is returned.
                while(nextCS != null && primaryCsId > 0){
                    // A chained save, like the primary, counts as failed at 0 or below.
                    int csId = saveNextControlSystem(nextCS, primaryCsId);
                    if(csId <= 0){
                        this.logger.error("Failed to save control system config with name '"+primaryCSName+"'");
                    }
                    // Advances along the chain. A throw while reading or saving any entry ends the
                    // walk and, through the catch blocks, returns false, even though earlier saves
                    // have already happened.
                    nextCS = nextCS.getProperty("next");
                }
                // Set only after the walk, so a throw partway through the chain leaves the earlier
                // false in place of the primary id.
                toReturn = FREObject.newObject(primaryCsId);
                if(primaryCsId <= 0){
                    this.logger.error("Failed to save primary control system config with name '"+primaryCSName+"'");
                }
            }
        }
        catch (IllegalStateException e)
        {
            this.logger.error("An error occured while processing", e);
        }
        catch (FREWrongThreadException e)
        {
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
    
    /**
     * Reads one chained config with the same defaults as the primary: -1 for a missing id, "" for
     * missing strings, and no fallback for the numeric and boolean fields. It saves the config
     * under primaryId and returns the id from saveControlSystem. Any exception propagates to call,
     * where it is caught.
     */
    private int saveNextControlSystem(FREObject nextCs, int primaryId) throws FREASErrorException, 
                                                                              FREInvalidObjectException, 
                                                                              FRENoSuchNameException, 
                                                                              FRETypeMismatchException,
                                                                              FREWrongThreadException{
        
        int id = nextCs.getProperty("id") != null ? nextCs.getProperty("id").getAsInt() : -1;
        String name = nextCs.getProperty("name") != null ? nextCs.getProperty("name").getAsString() : ""; 
        boolean localFile = nextCs.getProperty("localFile").getAsBool();
        String host = nextCs.getProperty("host") != null ? nextCs.getProperty("host").getAsString() : ""; 
        int httpPort = nextCs.getProperty("httpPort").getAsInt();
        int httpsPort = nextCs.getProperty("httpsPort").getAsInt();
        int ipid = nextCs.getProperty("ipid").getAsInt();
        boolean ssl = nextCs.getProperty("ssl").getAsBool();
        String userName = nextCs.getProperty("userName") != null ? nextCs.getProperty("userName").getAsString() : ""; 
        String passWord = nextCs.getProperty("passWord") != null ? nextCs.getProperty("passWord").getAsString() : ""; 
        int cipPort = nextCs.getProperty("cipPort").getAsInt();
        int secureCipPort = nextCs.getProperty("secureCipPort").getAsInt();
        boolean active = nextCs.getProperty("active").getAsBool();
        String projectName = nextCs.getProperty("projectName") != null ? nextCs.getProperty("projectName").getAsString() : "";
        // The argument order matches the primary save; only the parent-id position differs,
        // carrying primaryId instead of -1.
        return this.androsImplementation.saveControlSystem(name,
                                                       localFile,
                                                       host,
                                                       httpPort,
                                                       httpsPort,
                                                       ipid,
                                                       ssl,
                                                       userName,
                                                       passWord,
                                                       cipPort,
                                                       secureCipPort,
                                                       projectName,
                                                       id,
                                                       active,
                                                       primaryId, 
                                                       false);

    }

}
