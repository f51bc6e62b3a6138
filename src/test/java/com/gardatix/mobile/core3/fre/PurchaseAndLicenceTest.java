/*
 * Tests the in-app purchase flow, cloud push handling and the sending of device licence data, each
 * driven as Android would drive it under Robolectric. The purchase helper starts billing through
 * the extension and runs the billing activity that was started. It then answers that activity's
 * account chooser and idles the main looper until the inventory listener's state becomes UNPAID.
 * The push test delivers a receive broadcast and runs the service it causes. It then checks that
 * no licence file, purchase event or notification appeared.
 */
package com.gardatix.mobile.core3.fre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.gardatix.mobile.android.GCMIntentService;
import com.gardatix.mobile.core3.AndrosImpl;
import com.gardatix.mobile.core3.InAppBillingActivity;
import com.gardatix.mobile.core3.LicenseDataSender;
import com.gardatix.mobile.core3.PurchaseState;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PurchaseAndLicenceTest {

	private ExtensionHost host;
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		host = new ExtensionHost();
		host.initialize();
	}

	@Test
	public void thePurchaseFlowEndsUnpaid() throws Exception {
		purchaseEndsUnpaid();
		assertEquals("true", host.call("RESTORE_IN_APP_PURCHASES").toString());
	}

	@Test
	public void aSecondPurchaseEndsUnpaidAndClosesItsScreen() throws Exception {
		purchaseEndsUnpaid();
		purchaseEndsUnpaid();
	}

	/**
	 * Shared by two tests, so a second purchase is shown to run after the first one's screen has
	 * finished.
	 */
	private void purchaseEndsUnpaid() throws Exception {
		assertEquals("true", host.call("START_IN_APP_PURCHASE").toString());
		Intent billing = shadowOf(app).getNextStartedActivity();
		assertEquals(InAppBillingActivity.class.getName(), billing.getComponent().getClassName());
		ActivityController<InAppBillingActivity> controller = Robolectric.buildActivity(InAppBillingActivity.class, billing).setup();
		InAppBillingActivity activity = controller.get();
		// The billing activity starts the account chooser for a result; the test keeps that intent
		// so it can answer it.
		Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;

		Intent chosen = new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "someone@gmail.com")
				.putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google");
		// An OK result that carries an account name and type is what makes the activity finish.
		shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, chosen);
		assertTrue(activity.isFinishing());
		// Polls at most 100 times, 20 ms apart (about two seconds), and idles the main looper each
		// time so posted work runs. The state field is read by reflection.
		for (int i = 0; i < 100 && ReflectionHelpers.getField(AndrosImpl.getInstance().getInventoryListener(), "state")
				!= PurchaseState.UNPAID; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(PurchaseState.UNPAID, ReflectionHelpers.getField(AndrosImpl.getInstance().getInventoryListener(), "state"));
	}

	@Test
	public void aPushWithoutALicenceWritesNone() throws Exception {
		Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("message_type", "gcm")
				.putExtra("from", "1234").addCategory(app.getPackageName());
		app.sendOrderedBroadcast(push, null);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(app).getNextStartedService(); // the one INITIALIZE started
		// So this is the service the broadcast started.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		// Robolectric does not run started services itself, so the test builds this one and hands
		// it the intent.
		Robolectric.buildIntentService(GCMIntentService.class, started).create().handleIntent();

		assertFalse(new File(app.getFilesDir(), "cm.lic").exists());
		assertFalse(host.events.toString(), host.events.contains("PURCHASE_COMPLETE "));
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification("Gardatix", 17135));
	}

	@Test
	public void licenceDataIsWrittenAsJsonAndTheSendStopsWithoutTheKey() throws Exception {
		// Mounted storage and the phone-state permission let the sender gather and write its data.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The send returns false, as the test name puts it, because the key is missing. The JSON
		// file below has still been written by then.
		assertFalse(new LicenseDataSender(AndrosImpl.getInstance(), app).sendDeviceLicenseData());
		String json = new String(Files.readAllBytes(new File(app.getFilesDir(), "dld-cur.json").toPath()));
		assertTrue(json, json.startsWith("{") && json.contains("Android"));
		// Stopping the send also starts no activity.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
