/*
 * Binder that holds a CresnetService reference so a bound client can reach the service instance
 * through getService.
 */
package com.gardatix.mobile.net.android;

import android.os.Binder;

public class CresnetServiceBinder extends Binder {

    final CresnetService service;

   public CresnetServiceBinder(CresnetService service) {
        this.service = service;
    }

    public CresnetService getService() {
        return service;
    }
}
