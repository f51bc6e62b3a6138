/*
 * Broadcast receiver that reads the current Wi-Fi connection's IPv4 address on each broadcast and,
 * only when it differs from the last one seen, passes it as a dotted string to the Androsable
 * listener's onWifiIPAddressChanged. The last address is kept per receiver instance.
 */
package com.gardatix.mobile.net.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.gardatix.mobile.core3.Androsable;

/**
 * Broadcast receiver which listens for and reports information about wifi
 * connection status.
 */

public class WifiStatusBroadcastReceiver extends BroadcastReceiver {

    private Androsable listener;
    /**
     * Starts at 0, so an address of 0 on the first broadcast is not reported.
     */
    private int lastIpAddress;

    public WifiStatusBroadcastReceiver(Androsable listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (listener == null) {
            return;
        }

        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

        if (wifiManager == null) {
            return;
        }

        WifiInfo wifiInfo = wifiManager.getConnectionInfo();

        if (wifiInfo == null) {
            return;
        }

        int ipAddy = wifiInfo.getIpAddress();

        if (lastIpAddress != ipAddy) {

            String ip = String.format("%d.%d.%d.%d",
                    ipAddy & 0xff, ipAddy >> 8 & 0xff,
                    ipAddy >> 16 & 0xff, ipAddy >> 24 & 0xff);

            listener.onWifiIPAddressChanged(ip);

            // Updated only after the callback returns, so if the callback throws, the same address
            // is reported again on the next broadcast.
            lastIpAddress = ipAddy;
        }
    }
}
