/*
 * Looks up a control system configuration by the integer id from AIR and starts a preview with it
 * through the AndrosApi set via onAndrosChanged. Without that instance call returns null. The
 * result is true only when a configuration is found and startPreview returns. An empty argument
 * list, a null first argument, an unknown id or any caught error all give false.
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

public class StartPreviewFunction implements FREFunction, AndrosObserver {

    final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("StartPreview");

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

            if( (args == null) || (args.length <=0) ) {
                return result;
            }

            FREObject arg = args[0];
            // A null first element returns false without any log entry.
            if( arg != null ) {
            	ControlSystemConfig config = andros.getControlSystemConfig(arg.getAsInt());
            	// getControlSystemConfig returning null means no record exists for the id. Then
            	// only an error is logged, for example "No control system record was found for id
            	// = 9", and false is returned.
            	if( config != null ) {
	                andros.startPreview(config);
	                result = FREObject.newObject(true);
	            }else{
	                log.error("No control system record was found for id = " + arg.getAsInt());
	            }
            }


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
