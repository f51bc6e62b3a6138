/*
 * Answers an ActionScript query with a fixed value. Once onAndrosChanged has supplied an andros
 * reference, call returns the boolean false without consulting the device or andros; before that
 * it logs and returns null.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class ScreenOrientationFunction implements FREFunction, AndrosObserver {
    final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("GetScreenOri");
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
            	// The result never depends on the screen; only the andros null check decides
            	// between false and null.
            	result = FREObject.newObject(false);                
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
