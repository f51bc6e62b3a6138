/*
 * Handles push messages delivered to the app; IntentService calls onHandleIntent on a worker
 * thread, one intent at a time. The messaging library classifies each intent: send errors and
 * server-side deletions are only logged. For an ordinary message, the "license" extra is written
 * through LicenseFileWriter. When that license is non-empty, a PURCHASE_COMPLETE status event is
 * dispatched and a notification is posted. After the type checks, the intent is passed to
 * GCMBroadcastReceiver.completeWakefulIntent, whether or not extras were present.
 */
package com.gardatix.mobile.android;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.gardatix.mobile.core3.AndrosImpl;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GCMIntentService extends IntentService {
    private static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("GCMIntentService");

    public GCMIntentService() {
        super("GCMIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        String messageType = gcm.getMessageType(intent);
	log.info("Recieved GCM messageType = " + messageType);
        // getExtras() can return null; this check assumes a bundle is present.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                log.info("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                log.info("Deleted messages on server: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                LicenseFileWriter licenseFileWriter = new LicenseFileWriter(this);
                String license = extras.getString("license");
                // handleActivation runs before the emptiness check. A null license writes nothing,
                // because the writer ignores null, but an empty string is still written to the
                // license file.
                licenseFileWriter.handleActivation(license);
                if (license != null && license.length() > 0) {
                    // Only a non-empty license counts as a completed purchase for the host
                    // runtime.
                    AndrosImpl.dispatchStatusEventAsync("PURCHASE_COMPLETE", "");
                    log.info("Received license: " + license);
                    sendLicenseNotification();
                } else {
                    log.info("No license received");
                }
            }
        } else {
            log.debug("extras.isEmpty()");
        }
        GCMBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Builds and posts a non-ongoing notification. It is skipped silently if the notification
     * service or resources are unavailable.
     */
    private void sendLicenseNotification() {
        Resources resources = getResources();
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null && resources != null) {
            // Looks the icon up by its fully qualified resource name, trying a second package when
            // the first lookup returns 0 (not found). If both return 0, the builder receives icon
            // id 0.
            int iconResId = resources.getIdentifier("com.gardatix.mobile.core3:drawable/gardatix_android_notification_icon", null, null);
            if (iconResId == 0) {
                iconResId = resources.getIdentifier("air.com.gardatix.seawolf:drawable/gardatix_android_notification_icon", null, null);
            }
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this).setSmallIcon(iconResId).setContentTitle("Gardatix Pyng Activation").setOngoing(false).setContentText("You have received a license key");
            // A fixed tag and id pair means a later license notification replaces the earlier one
            // instead of stacking.
            mNotificationManager.notify("Gardatix", 17135, mBuilder.build());
        }
    }
}
