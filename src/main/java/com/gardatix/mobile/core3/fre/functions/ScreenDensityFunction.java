/*
 * Maps the default display's density bucket to a fixed integer for ActionScript. call reads
 * DisplayMetrics.densityDpi and returns the matching value, or returns null when andros has not
 * been set or an error occurs.
 */
package com.gardatix.mobile.core3.fre.functions;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.AndrosImpl;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class ScreenDensityFunction implements FREFunction, AndrosObserver {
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
            	// The display comes from AndrosImpl's static Android context, not from the
            	// FREContext passed in; andros is only checked for null here.
            	Display display = ((WindowManager)AndrosImpl.getAndroidContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                DisplayMetrics dimensions = new DisplayMetrics();
		        display.getMetrics(dimensions);
		        int density = 0;

		        // Only exact bucket values match: 120 gives 19, 160 gives 25, 240 gives 38, 320
		        // gives 50 and 480 gives 75. Any other value, such as 213 or 640, falls through to
		        // the default.
		        switch (dimensions.densityDpi) {
		            case DisplayMetrics.DENSITY_LOW:
		                //ldpi
		            	density = 19;
		                break;
		            case DisplayMetrics.DENSITY_MEDIUM:
		                //mdpi
		            	density = 25;
		                break;
		            case DisplayMetrics.DENSITY_HIGH:
		                //hdpi
		            	density = 38;
		                break;
		            case DisplayMetrics.DENSITY_XHIGH:
                        //xhdpi
		            	density = 50;
		            	break;
                    case 480:
                        //xxhdpi
		            	density = 75;
		                break;
		            // Unmatched densities report the same value as medium, 25.
		            default:
		            	density = 25;
		                break;
		        }
		        // The value reaches ActionScript as an int.
		        result = FREObject.newObject(density);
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
