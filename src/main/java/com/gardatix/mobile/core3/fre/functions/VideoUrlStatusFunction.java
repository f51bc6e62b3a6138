/*
 * Tells the AndrosApi set through onAndrosChanged whether a video URL is active, using the URL
 * string and the active flag from AIR in a call to videoUrlStatus. Without that instance call
 * returns null. Fewer than two arguments, or any caught error, give false. True is returned once
 * videoUrlStatus returns.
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

public class VideoUrlStatusFunction implements FREFunction, AndrosObserver {

    final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("VideoUrlStatus");

    private AndrosApi andros = null;

    public VideoUrlStatusFunction() {
    }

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

        // Declared outside the try so that the catch blocks can put the URL in their messages. It
        // is still null if reading args[0] failed.
        String url = null;
        try {
            result = FREObject.newObject(false);

            // Both arguments are required. For example, a single URL argument returns false
            // without calling videoUrlStatus.
            if( (args == null) || (args.length <=1) ) {
                return result;
            }

            url = args[0].getAsString();
            boolean active = args[1].getAsBool();

            andros.videoUrlStatus(url,active);
            result = FREObject.newObject(true);

        }catch(IllegalStateException e) {

            log.error("An error occured while starting to read the MJPEG stream a " + url, e);

        }catch(FRETypeMismatchException e) {

            log.error("An error occured while starting to read the MJPEG stream a " + url, e);

        }catch(FREInvalidObjectException e) {

            log.error("An error occured while starting to read the MJPEG stream a " + url, e);

        }catch(FREWrongThreadException e) {

            log.error("An error occured while starting to read the MJPEG stream a " + url, e);

        }catch(Throwable e) {

            // This catch-all message leaves out the URL, unlike the specific catches above.
            log.error("An error occured while processing", e);

        }

        return result;
    }

}
