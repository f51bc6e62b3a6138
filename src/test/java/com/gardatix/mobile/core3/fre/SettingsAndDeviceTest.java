/*
 * Tests the settings screen and the device-facing extension functions. These cover settings saved
 * on the screen matching what the GET functions return, the console restart button, log levels and
 * export, SIP settings, the wake lock, location and orientation reports, and device information.
 * setUp clears the static initialized flag, initializes the extension, and registers a created
 * CresnetService so binds to it get that instance. openSettings opens the screen through the
 * posted notification's content intent, and log reads the app log file that several tests assert
 * on.
 */
package com.gardatix.mobile.core3.fre;

import static com.gardatix.mobile.core3.fre.ExtensionHost.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.adobe.fre.FREObject;
import com.gardatix.mobile.android.SettingsActivity;
import com.gardatix.mobile.core3.AndrosImpl;
import com.gardatix.mobile.core3.fre.functions.InitializeFunction;
import com.gardatix.mobile.net.android.CresnetService;

import java.io.File;

import net.wimpi.telnetd.TelnetD;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndDeviceTest {

	private ExtensionHost host;

	@Before
	public void setUp() throws Exception {
		// The flag is static on InitializeFunction and shutDownDismissesTheNotification clears it,
		// so it is reset before every initialize.
		InitializeFunction.setInitialized(false);
		host = new ExtensionHost();
		assertEquals("true", host.initialize());
		CresnetService service = Robolectric.buildService(CresnetService.class).create().get();
		// Robolectric does not create bound services by itself; registering this binder makes a
		// bind to CresnetService reach this instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), CresnetService.class), service.onBind(null));
	}

	/** Opens the settings screen as the notification does. */
	private ActivityController<SettingsActivity> openSettings() throws Exception {
		NotificationManager manager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Sends the content intent of the notification posted with this tag and id; that intent
		// starts the settings activity.
		shadowOf(manager).getNotification("Gardatix", 5477).contentIntent.send();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		// Idling runs the work the screen posted while it was being set up.
		shadowOf(Looper.getMainLooper()).idle();
		return settings;
	}

	private <T> T view(SettingsActivity activity, String name) {
		// Looks a view up by its resource name at run time. The unchecked cast yields whatever
		// type the caller assigns, so a wrong type fails where the result is used.
		return (T) activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
	}

	private String log() throws Exception {
		File log = new File(AndrosImpl.getLogFileName());
		// An absent file reads as empty, which the level-zero assertion relies on.
		return log.exists() ? new String(Files.readAllBytes(log.toPath())) : "";
	}

	@Test
	public void aSettingSavedOnTheScreenIsWhatTheGetFunctionsReturn() throws Exception {
		ActivityController<SettingsActivity> settings = openSettings();
		SettingsActivity screen = settings.get();
		// The colour is ARGB; the leading FF means fully opaque.
		assertEquals(0xFFF2F2F2, ((ColorDrawable) screen.getWindow().getDecorView().getBackground()).getColor());
		assertEquals("STOPPED", ((TextView) view(screen, "webServerStatus")).getText().toString());
		// Both values are read before the clicks, so the test expects their opposites whatever the
		// stored defaults are.
		boolean locked = host.call("GET_LOCK_CONFIG").getAsBool();
		boolean fullScreen = host.call("GET_FULL_SCREEN_MODE").getAsBool();
		((CheckBox) view(screen, "lock_configuration_checkBox")).performClick();
		((CheckBox) view(screen, "full_screen_mode_checkBox")).performClick();
		// Closing the screen raises RETURN_FROM_ANDROID_SETTINGS, and after it the GET functions
		// return the toggled values.
		settings.pause().stop().destroy();

		assertTrue(host.events.contains("RETURN_FROM_ANDROID_SETTINGS "));
		assertEquals(!locked, host.call("GET_LOCK_CONFIG").getAsBool());
		assertEquals(!fullScreen, host.call("GET_FULL_SCREEN_MODE").getAsBool());
		assertEquals("true", host.call("GET_AUTO_RECONNECT").toString());
		assertEquals("false", host.call("GET_HIDE_DEMO_PROJECT").toString());
		assertEquals("0", host.call("GET_LOCK_ORIENTATION").toString());
	}

	@Test
	public void theRestartButtonRestartsTheConsole() throws Exception {
		assertEquals("true", host.call("SHOW_ANDROID_SETTINGS").toString());
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
		shadowOf(Looper.getMainLooper()).idle();
		// Keeps the current listener, so a different one after the restart proves the server was
		// restarted.
		Object listener = TelnetD.getReference().getListeners().get(0);
		((Button) view(settings.get(), "telnetServerRestartButton")).performClick();
		// The restart asks for confirmation first; the positive button goes ahead.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(listener != TelnetD.getReference().getListeners().get(0));
		assertEquals("RUNNING", ((TextView) view(settings.get(), "telnetServerStatus")).getText().toString());
		settings.pause().stop().destroy();
	}

	@Test
	public void logLinesFollowTheLevelAndLevelZeroTruncates() throws Exception {
		ActivityController<SettingsActivity> settings = openSettings();
		Spinner level = view(settings.get(), "logLevelSpinner");
		level.setSelection(3);
		shadowOf(Looper.getMainLooper()).idle();
		int category = host.call("REGISTER_LOGGING_CATEGORY", FREObject.newObject("UI")).getAsInt();
		host.call("LOG_MESSAGE", FREObject.newObject(3), FREObject.newObject(category), FREObject.newObject("kept"));
		host.call("LOG_MESSAGE", FREObject.newObject(4), FREObject.newObject(category), FREObject.newObject("too fine"));
		assertTrue(log(), log().endsWith("I [UI] kept\n"));
		assertFalse(log().contains("too fine"));
		// A call missing its category and message returns false.
		assertEquals("false", host.call("LOG_MESSAGE", FREObject.newObject(3)).toString());
		assertEquals("true", host.call("UNREGISTER_LOGGING_CATEGORY", FREObject.newObject(category)).toString());
		// The second unregister finds no category, so it returns false.
		assertEquals("false", host.call("UNREGISTER_LOGGING_CATEGORY", FREObject.newObject(category)).toString());

		// The export needs mounted external storage. It writes the zip there and starts a send
		// activity of type application/zip.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		host.call("EXPORT_LOGS");
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/zip", send.getType());
		assertTrue(new File(Environment.getExternalStorageDirectory(), "gardatix/gardatix-app-log.zip").length() > 0);

		// Level 0 stops logging and, as the test name says, truncates the file, so the log reads
		// empty even after a level-1 message.
		level.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		host.call("LOG_MESSAGE", FREObject.newObject(1), FREObject.newObject(category), FREObject.newObject("off"));
		assertEquals("", log());
		settings.pause().stop().destroy();
	}

	@Test
	public void sipSettingsRoundTrip() throws Exception {
		FREObject sip = object("com.gardatix.andros.ext.SipSettings", "sipExtension", "201", "displayName", "Lobby",
				"sipServerAddress", "10.0.0.9", "sipServerPort", "5060", "sipServerUserName", "lobby",
				"sipServerUserPassword", "pw", "sipPagingGroups", "1,2", "sipLocalPort", "5062");
		assertEquals("true", host.call("SAVE_SIP_SETUP", sip).toString());
		// The loaded object prints the same as the one saved, property for property.
		assertEquals(sip.toString(), host.call("LOAD_SIP_SETUP").toString());
		assertEquals("false", host.call("EXECUTE_SIP_COMMAND", FREObject.newObject("call"), FREObject.newObject("sip:200")).toString());
	}

	@Test
	public void theKeepDeviceOnSettingDecidesTheWakeLock() throws Exception {
		ActivityController<SettingsActivity> settings = openSettings();
		CheckBox keepOn = view(settings.get(), "keep_device_on_checkBox");
		// Checking the box and closing the screen takes the wake lock. PROCESS_WAKE_LOCK_SETTING
		// then takes it again from the stored setting after a release.
		keepOn.setChecked(true);
		settings.pause().stop().destroy();
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		host.call("RELEASE_WAKE_LOCK");
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		host.call("PROCESS_WAKE_LOCK_SETTING");
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
		// Released at the end so the lock is not left held.
		host.call("RELEASE_WAKE_LOCK");
	}

	@Test
	public void deviceReportsReachTheNativeSide() throws Exception {
		// Level 3 makes the reports below reach the log; the level is set back to 0 at the end.
		AndrosImpl.getInstance().setLogLevel(3);
		host.call("GEOLOCATION_UPDATE_START");
		Location location = new Location(LocationManager.NETWORK_PROVIDER);
		location.setLatitude(1.5);
		location.setLongitude(2.5);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(location);
		// Idling delivers the simulated location to the listener that GEOLOCATION_UPDATE_START
		// registered.
		shadowOf(Looper.getMainLooper()).idle();
		host.call("GEOLOCATION_UPDATE_STOP");
		host.call("SET_DEVICE_STATE", FREObject.newObject(2));
		host.call("STAGE_ORIENTATION_CHANGED", FREObject.newObject(1));
		assertTrue(log(), log().contains("geolocation 1.5,2.5"));
		assertTrue(log().contains("device state 2"));
		assertTrue(log().contains("stage orientation 1"));
		AndrosImpl.getInstance().setLogLevel(0);
	}

	@Test
	public void deviceInformation() throws Exception {
		String files = RuntimeEnvironment.getApplication().getFilesDir().getAbsolutePath();
		// Results come back as JSON text, so strings are quoted and numbers are not.
		assertEquals("\"" + files + "\"", host.call("GET_DOCUMENTS_DIRECTORY").toString());
		assertEquals("\"" + files + "/toolboxupload\"", host.call("GET_TOOLBOXUPLOAD_DIRECTORY").toString());
		assertEquals("524288000", host.call("GET_AVAILABLE_FREE_MEMORY").toString());
		assertEquals("25", host.call("GET_STATUS_BAR_HEIGHT").toString());
		assertTrue(host.call("GET_MEMORY_STATS").toString().startsWith("{\"class\":\"com.gardatix.andros.ext.MemoryStats\""));
		assertEquals("\"0.0.0.0\"", host.call("GET_DEVICE_IP").toString());
		assertEquals("[]", host.call("RETRIEVE_DISCOVERED_DEVICES").toString());
	}

	@Test
	public void shutDownDismissesTheNotification() throws Exception {
		NotificationManager manager = (NotificationManager) host.activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// SHUT_DOWN_APP returns null, removes the notification that opens the settings screen, and
		// clears the initialized flag.
		assertNull(host.call("SHUT_DOWN_APP", FREObject.newObject(false)));
		assertNull(shadowOf(manager).getNotification("Gardatix", 5477));
		assertFalse(InitializeFunction.isInitialized());
	}
}
