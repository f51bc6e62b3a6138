package com.gardatix.mobile.core3.fre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREObject;
import com.gardatix.mobile.core3.AndrosImpl;
import com.gardatix.mobile.core3.fre.functions.InitializeFunction;
import com.gardatix.mobile.net.android.CresnetService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class InitializeTest {

	private Activity activity;
	private FREContext context;

	@Before
	public void setUp() {
		InitializeFunction.setInitialized(false);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		context = new Extension().createContext("");
		context.setActivity(activity);
	}

	private FREObject call(String name, FREObject... args) {
		return context.getFunctions().get(name).call(context, args);
	}

	@Test
	public void initializeStartsTheCoreAndHandsItToEveryFunction() throws Exception {
		assertEquals("true", call("INITIALIZE", FREObject.newObject("1.0"), FREObject.newObject("2.0"),
				FREObject.newObject("1.0.0.1")).toString());

		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(notifications).getNotification("Gardatix", 5477));
		assertEquals(CresnetService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		for (int i = 0; i < 100 && !AndrosImpl.getInstance().isNativeSetVersionLabelSet(); i++) {
			Thread.sleep(50);
		}
		assertTrue(AndrosImpl.getInstance().isNativeCodeCreated());
		assertTrue(AndrosImpl.getInstance().isNativeSetVersionLabelSet());
		assertEquals("false", call("GET_LOCK_CONFIG").toString());
	}

	@Test
	public void initializeWithTooFewArgumentsAnswersFalseAndStartsNothing() throws Exception {
		assertEquals("false", call("INITIALIZE", FREObject.newObject("1.0")).toString());
		assertNull(call("GET_LOCK_CONFIG"));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}
}
