package com.gardatix.mobile.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.gardatix.mobile.net.android.CresnetServiceBinder;

/**
 * Stores the bound service and sets the bound flag on the activity when the service connects, and
 * clears both when it disconnects.
 */
class SettingsServiceConnection implements ServiceConnection{
    final SettingsActivity activity;
    SettingsServiceConnection(SettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Any other binder type throws ClassCastException here; the service is stored before
        // addCallback so the activity registers on that same instance.
        CresnetServiceBinder binder = (CresnetServiceBinder) service;
        activity.cresnetService = binder.getService();
        activity.bound = true;
        activity.cresnetService.addCallback(activity);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        activity.cresnetService = null;
        activity.bound = false;
    }
}
