/*
 * Passes the toolbox upload directory from andros to ActionScript. call wraps
 * andros.getToolboxUploadDir() in an FREObject and returns it; it logs and returns null when no
 * andros reference has been supplied through onAndrosChanged or when the call throws.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class ToolboxUploadDirFunction implements FREFunction, AndrosObserver {
    final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("GetToolboxUploadDir");

    private AndrosApi andros = null;
    
    @Override
    public void onAndrosChanged(AndrosApi andros) {
        this.andros = andros;
    }

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;

        if(andros == null){
            logger.error("The andros implementation is NULL, unable to call native functions");
        }else{
            try {
                // Any exception raised by the andros call or by FREObject.newObject is caught
                // below, so null is returned and the error goes no further than the log.
                result = FREObject.newObject(andros.getToolboxUploadDir());
            } catch (IllegalStateException e) {
                logger.error("An error occured while processing", e);
            } catch (FREWrongThreadException e) {
                logger.error("An error occured while processing", e);
            } catch (Throwable t) {
                logger.error("An error occured while processing", t);                              
            }
        }
        return result;
	}

}
