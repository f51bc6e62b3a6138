/*
 * Checks what INITIALIZE sets up and what it refuses. The initialized flag is reset before each
 * test because it is static and the tests share one process. A call with three version strings
 * must post the notification, start CresnetService, create the native core and set its version
 * label. A call with one argument must answer false and start nothing.
 */
package com.gardatix.mobile.core3.fre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.adobe.fre.FREObject;
import com.gardatix.mobile.core3.AndrosImpl;
import com.gardatix.mobile.core3.fre.functions.InitializeFunction;
import com.gardatix.mobile.net.android.CresnetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {

	private ExtensionHost host;

	@Before
	public void setUp() {
		InitializeFunction.setInitialized(false);
		host = new ExtensionHost();
	}

	@Test
	public void initializeStartsTheCoreAndHandsItToEveryFunction() throws Exception {
		assertEquals("true", host.initialize());

		NotificationManager notifications = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification("Gardatix", 5477));
		assertEquals(CresnetService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		// Polls every 50 ms for up to about five seconds, since the version label is set after
		// INITIALIZE returns.
		for (int i = 0; i < 100 && !AndrosImpl.getInstance().isNativeSetVersionLabelSet(); i++) {
			Thread.sleep(50);
		}
		assertTrue(AndrosImpl.getInstance().isNativeCodeCreated());
		assertTrue(AndrosImpl.getInstance().isNativeSetVersionLabelSet());
		assertEquals("false", host.call("GET_LOCK_CONFIG").toString());
	}

	@Test
	public void initializeWithTooFewArgumentsAnswersFalseAndStartsNothing() throws Exception {
		assertEquals("false", host.call("INITIALIZE", FREObject.newObject("1.0")).toString());
		// With no core started, GET_LOCK_CONFIG answers null instead of false.
		assertNull(host.call("GET_LOCK_CONFIG"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
