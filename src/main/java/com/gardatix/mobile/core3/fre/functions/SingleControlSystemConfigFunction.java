/*
 * Converts one stored control-system configuration, and any configurations chained after it, into
 * ActionScript ControlSystemSetupVO objects. call reads the id from args[0], asks andros for the
 * config and copies its fields into a new VO. It then follows getNext() and attaches each further
 * VO under the "next" property of the VO before it, so ActionScript receives a linked list headed
 * by the returned object. The andros reference comes from onAndrosChanged.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREASErrorException;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREReadOnlyException;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class SingleControlSystemConfigFunction implements FREFunction, AndrosObserver {
    final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("GetSingleControlSystemConfig");

    private AndrosApi andros = null;
    
    @Override
    public void onAndrosChanged(AndrosApi andros) {
        this.andros = andros;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;
        
        // With null or empty args nothing is looked up and null is returned.
        if(args != null && args.length > 0) {
	        try {
	            // getAsInt throws FRETypeMismatchException for a non-int argument; the handler
	            // below logs it and null is returned.
	            int id = args[0].getAsInt();
	            ControlSystemConfig connectionConfig = andros.getControlSystemConfig(id);
	            // String.valueOf also accepts a null config and then logs "null".
	            logger.debug(String.valueOf(connectionConfig));
	            // An id that yields no config returns null without building anything.
	            if(connectionConfig != null){
	            	ControlSystemConfig next = null;
	                // result is assigned before its properties are set, so an exception raised
	                // later, in the head or anywhere in the chain, still returns the head with
	                // whatever was set and linked up to that point.
	                result = FREObject.newObject("com.gardatix.andros.ext.ControlSystemSetupVO", null);
	                result.setProperty("id", FREObject.newObject(connectionConfig.getId()));
	                result.setProperty("name", FREObject.newObject(connectionConfig.getName()));
	                result.setProperty("localFile", FREObject.newObject(connectionConfig.isUseLocalFile()));
	                result.setProperty("host", FREObject.newObject(connectionConfig.getHost()));
	                result.setProperty("httpPort", FREObject.newObject(connectionConfig.getHttpPort()));
	                result.setProperty("httpsPort", FREObject.newObject(connectionConfig.getHttpsPort()));
	                result.setProperty("ipid", FREObject.newObject(connectionConfig.getIpId()));
	                result.setProperty("ssl", FREObject.newObject(connectionConfig.isUseHttps()));
	                result.setProperty("userName", FREObject.newObject(connectionConfig.getUserName()));
	                result.setProperty("passWord", FREObject.newObject(connectionConfig.getPassword()));
	                result.setProperty("cipPort", FREObject.newObject(connectionConfig.getCipPort()));
	                result.setProperty("secureCipPort", FREObject.newObject(connectionConfig.getSecureCipPort()));
	                // isPreviewAvailable is computed by andros from the whole config object rather
	                // than read from one of its fields.
	                result.setProperty("isPreviewAvailable", FREObject.newObject(andros.isPreviewAvailableFor(connectionConfig)));
	                result.setProperty("active", FREObject.newObject(connectionConfig.isActive()));
	                result.setProperty("projectName", FREObject.newObject(connectionConfig.getProjectName()));
	                
	                next = connectionConfig.getNext();
	                // Each linked config is built with the same property list as the top-level
	                // one, so both lists have to change together when a field is added. The loop
	                // ends only when getNext() returns null.
	                // each link hangs from the one before it
	                FREObject previous = result;
	                // A chain of configs A, B, C yields VO(A).next = VO(B) and VO(B).next = VO(C),
	                // and VO(C) gets no next property at all.
	                while (next != null){
		                FREObject nextSystem = FREObject.newObject("com.gardatix.andros.ext.ControlSystemSetupVO", null);
		                nextSystem.setProperty("id", FREObject.newObject(next.getId()));
		                nextSystem.setProperty("name", FREObject.newObject(next.getName()));
		                nextSystem.setProperty("localFile", FREObject.newObject(next.isUseLocalFile()));
		                nextSystem.setProperty("host", FREObject.newObject(next.getHost()));
		                nextSystem.setProperty("httpPort", FREObject.newObject(next.getHttpPort()));
		                nextSystem.setProperty("httpsPort", FREObject.newObject(next.getHttpsPort()));
		                nextSystem.setProperty("ipid", FREObject.newObject(next.getIpId()));
		                nextSystem.setProperty("ssl", FREObject.newObject(next.isUseHttps()));
		                nextSystem.setProperty("userName", FREObject.newObject(next.getUserName()));
		                nextSystem.setProperty("passWord", FREObject.newObject(next.getPassword()));
		                nextSystem.setProperty("cipPort", FREObject.newObject(next.getCipPort()));
		                nextSystem.setProperty("secureCipPort", FREObject.newObject(next.getSecureCipPort()));
		                nextSystem.setProperty("isPreviewAvailable", FREObject.newObject(andros.isPreviewAvailableFor(next)));
		                nextSystem.setProperty("active", FREObject.newObject(next.isActive()));
		                nextSystem.setProperty("projectName", FREObject.newObject(next.getProjectName()));
		                
		                if (result != null && nextSystem != null)
		                {
		                    // Advancing previous makes the following VO attach to this one;
		                    // setting next on result every time would replace the head's link and
		                    // leave only the last VO reachable.
		                    previous.setProperty("next", nextSystem);
		                    previous = nextSystem;
		                }
		                
		                next = next.getNext();
	                }
	            }
	            
	        } catch (IllegalStateException e) {
	            logger.error("An error occured while processing", e);
	        } catch (FREWrongThreadException e) {
	            logger.error("An error occured while processing", e);
	        } catch (FREASErrorException e) {
	            logger.error("An error occured while processing", e);
	        } catch (IllegalArgumentException e) {
	            logger.error("An error occured while processing", e);
	        } catch (FREInvalidObjectException e) {
	            logger.error("An error occured while processing", e);
	        } catch (FREReadOnlyException e) {
	            logger.error("An error occured while processing", e);
	        } catch (FRETypeMismatchException e) {
	            logger.error("An error occured while processing", e);
	        } catch (Throwable t) {
	            logger.error("An error occured while processing", t);           	   
	        }
        }
        return result;
    }
}
