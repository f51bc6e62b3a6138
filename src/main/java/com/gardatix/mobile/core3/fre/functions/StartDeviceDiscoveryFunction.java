/*
 * Starts device discovery on the AndrosApi set through onAndrosChanged when AIR calls this
 * function, and reads no arguments. The result is null when no AndrosApi is set or when
 * startDeviceDiscovery throws, and true otherwise.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class StartDeviceDiscoveryFunction implements FREFunction, AndrosObserver {

    final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("StartDeviceDiscovery");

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
            // True is returned only when startDeviceDiscovery returns without an exception.
            andros.startDeviceDiscovery();
            result = FREObject.newObject(true);
        }catch(IllegalStateException e) {
            // No false object is built beforehand here, so every failure leaves result null rather
            // than false.
            log.error("An error occured while processing", e);
        }catch(FREWrongThreadException e) {
            log.error("An error occured while processing", e);
        }catch(Throwable e) {
            log.error("An error occured while processing", e);
        }

        return result;
    }

}
