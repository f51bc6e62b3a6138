package com.gardatix.mobile.android;

import com.gardatix.mobile.net.android.ServiceState;

/**
 * Captures a device state and address when created so that a later run passes those same values to
 * the activity's updateServerStatus.
 */
class SettingsConnectRunnable implements Runnable {
    final SettingsActivity activity;
    final ServiceState device;
    final String address;
    SettingsConnectRunnable(SettingsActivity activity, ServiceState device, String address) {
        this.activity = activity;
        this.device = device;
        this.address = address;
    }
    @Override
    public void run() {
        activity.updateServerStatus(device, address);
    }

}
