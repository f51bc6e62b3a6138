package com.gardatix.mobile.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.accounts.AccountManager;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.graphics.PixelFormat;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREBitmapData;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.gardatix.mobile.core3.AndrosImpl;
import com.gardatix.mobile.core3.fre.Extension;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the AIR host's part, and no more, from a calls file (-Dcalls=...): an Activity, the
 * Extension and its context, then one call a line, "NAME [json args]". A JSON object is an
 * ActionScript object (its "class" key names the class), {"ByteArray":"hex"} a ByteArray.
 * "WAIT n" keeps the program running n seconds; "INTENT uri-or-file" gives the Activity a new intent. Prints each result, every status event and each
 * ActionScript method the code calls on the context's ActionScript data. As Android would, it
 * creates the services and activities the code starts.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {

	private Activity activity;

	/** The services the code started, as Android keeps them: one instance each. */
	private final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();

	/** The system screen the code started last. */
	private Intent systemScreen;

	/** The surface views whose surfaces were created. */
	private final java.util.Set<View> surfaces = new java.util.HashSet<>();

	/** The Activity the code started last (the settings screen), while it is open. */
	private ActivityController<? extends Activity> screen;

	@Test
	public void run() throws Exception {
		// The device: external storage mounted, an orientation sensor, the permissions granted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
				android.Manifest.permission.GET_ACCOUNTS, android.Manifest.permission.ACCESS_COARSE_LOCATION);
		shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext context = new Extension().createContext("");
		context.setActivity(activity);
		context.setStatusEventListener((code, level) -> print("EVENT " + code + " " + (level == null ? "null" : new JsonPrimitive(level))));
		context.setActionScriptData(new ActionScriptData());
		Map<String, FREFunction> functions = context.getFunctions();

		for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			String[] call = line.split("\\s+", 2);
			String rest = call.length > 1 ? call[1] : "";
			print("> " + line);
			if ("WAIT".equals(call[0])) {
				settle((long) (Double.parseDouble(rest) * 1000));
				continue;
			}
			if ("INTENT".equals(call[0])) {
				// As the host does on a new intent: the Activity's intent now carries this URI or file.
				activity.setIntent(new Intent(Intent.ACTION_VIEW,
						rest.contains(":") ? Uri.parse(rest) : Uri.fromFile(new File(rest).getAbsoluteFile())));
				continue;
			}
			if (screenAction(call[0], rest)) {
				settle(200);
				continue;
			}
			FREFunction function = functions.get(call[0]);
			if (function == null) {
				print("< no such function");
				continue;
			}
			JsonArray json = rest.isEmpty() ? new JsonArray() : JsonParser.parseString(rest).getAsJsonArray();
			FREObject[] args = new FREObject[json.size()];
			for (int i = 0; i < args.length; i++) {
				args[i] = toObject(json.get(i));
			}
			print("< " + function.call(context, args));
			settle(200);
		}
	}

	/** Runs the main looper and starts what the code asked Android to start, for the given time. */
	private void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent;
			while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
				ServiceController<? extends Service> service = services.get(intent.getComponent());
				if (service == null) {
					service = Robolectric.buildService(Class.forName(intent.getComponent().getClassName())
							.asSubclass(Service.class), intent).create();
					services.put(intent.getComponent(), service);
					shadowOf(RuntimeEnvironment.getApplication())
							.setComponentNameAndServiceForBindService(intent.getComponent(), service.get().onBind(intent));
					print("SERVICE " + intent.getComponent().getClassName());
				}
				service.withIntent(intent).startCommand(0, 1);
			}
			while ((intent = shadowOf(activity).getNextStartedActivity()) != null
					|| (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
				print("ACTIVITY " + intent + (intent.getExtras() != null ? " " + intent.getExtras() : ""));
				if (intent.getComponent() != null && intent.getComponent().getClassName().startsWith("com.gardatix.")) {
					screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
							.asSubclass(Activity.class), intent).setup();
				} else {
					// The system's screens (the account chooser, a mail app) are not run; ACCOUNT answers the chooser.
					systemScreen = intent;
				}
			}
			if (screen != null && screen.get().isFinishing()) {
				screen.pause().stop().destroy();
				screen = null;
				print("ACTIVITY closed");
			}
			createSurfaces(activity.getWindow().getDecorView());
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
	}

	/**
	 * What the user and the device do: NOTIFICATION taps the posted notification; LOCATION lat lon
	 * is a location update from the network provider; ROTATE r turns the display to rotation r
	 * (0-3) and the orientation sensor reports it; WIFI address is a new Wi-Fi address;
	 * TRIM_MEMORY level is the system asking the services to trim memory; ACCOUNT name picks an
	 * account in the system's chooser; PUSH name=value... is a cloud message; LOG prints the log
	 * file; on the open
	 * screen, CLICK id, SELECT id position, DIALOG yes|no (answers the dialog it shows) and BACK. Prints the screen's text views after it.
	 */
	private boolean screenAction(String action, String rest) throws Exception {
		if ("NOTIFICATION".equals(action)) {
			NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
			for (Notification notification : shadowOf(manager).getAllNotifications()) {
				notification.contentIntent.send();
			}
			return true;
		}
		if ("LOG".equals(action)) {
			File log = new File(AndrosImpl.getLogFileName());
			for (String line : log.exists() ? Files.readAllLines(log.toPath()) : Arrays.<String>asList()) {
				print("LOG " + line);
			}
			return true;
		}
		if ("ACCOUNT".equals(action)) {
			// The user picks an account in the system's chooser that the open screen asked for.
			shadowOf(screen.get()).receiveResult(systemScreen, Activity.RESULT_OK, new Intent()
					.putExtra(AccountManager.KEY_ACCOUNT_NAME, rest).putExtra(AccountManager.KEY_ACCOUNT_TYPE, "com.google"));
			return true;
		}
		if ("PUSH".equals(action)) {
			// A cloud message reaches the app: its extras as name=value pairs.
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(activity.getPackageName());
			for (String extra : rest.isEmpty() ? new String[0] : rest.split("\\s+")) {
				push.putExtra(extra.split("=", 2)[0], extra.split("=", 2)[1]);
			}
			RuntimeEnvironment.getApplication().sendOrderedBroadcast(push, null);
			return true;
		}
		if ("ROTATE".equals(action)) {
			shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Integer.parseInt(rest));
			SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
			Sensor sensor = sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION);
			shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(sensor, new float[3]).build());
			return true;
		}
		if ("WIFI".equals(action)) {
			WifiInfo wifi = ShadowWifiInfo.newInstance();
			shadowOf(wifi).setInetAddress(InetAddress.getByName(rest));
			shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
			RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
			return true;
		}
		if ("TRIM_MEMORY".equals(action)) {
			for (ServiceController<? extends Service> service : services.values()) {
				service.get().onTrimMemory(Integer.parseInt(rest));
			}
			return true;
		}
		if ("LOCATION".equals(action)) {
			String[] degrees = rest.split("\\s+");
			Location location = new Location(LocationManager.NETWORK_PROVIDER);
			location.setLatitude(Double.parseDouble(degrees[0]));
			location.setLongitude(Double.parseDouble(degrees[1]));
			shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
					.simulateLocation(location);
			return true;
		}
		if (!Arrays.asList("CLICK", "SELECT", "BACK", "DIALOG").contains(action)) {
			return false;
		}
		Activity top = screen.get();
		String[] words = rest.split("\\s+");
		View view = "DIALOG".equals(action) ? null : top.findViewById(top.getResources().getIdentifier(words[0], "id", top.getPackageName()));
		if ("CLICK".equals(action)) {
			view.performClick();
		} else if ("DIALOG".equals(action)) {
			ShadowAlertDialog.getLatestAlertDialog()
					.getButton("yes".equalsIgnoreCase(rest) ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		} else if ("SELECT".equals(action)) {
			((Spinner) view).setSelection(Integer.parseInt(words[1]));
		} else {
			top.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		}
		shadowOf(Looper.getMainLooper()).idle();
		printViews(top.getWindow().getDecorView());
		return true;
	}

	private static void printViews(View view) {
		if (view instanceof Spinner) {
			print("VIEW " + view.getResources().getResourceEntryName(view.getId()) + " " + ((Spinner) view).getSelectedItem());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printViews(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof TextView && view.getId() != View.NO_ID) {
			print("VIEW " + view.getResources().getResourceEntryName(view.getId()) + " " + ((TextView) view).getText()
					+ (view instanceof CheckBox ? " " + ((CheckBox) view).isChecked() : ""));
		}
	}

	/** As the device does once a surface view is laid out: its surface is created and sized. */
	private void createSurfaces(View view) {
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				createSurfaces(((ViewGroup) view).getChildAt(i));
			}
		} else if (view instanceof SurfaceView && surfaces.add(view)) {
			print("SURFACE " + view.getClass().getSimpleName());
			ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				// The view's own GL thread needs a display, which this host has not.
				if (callback != view) {
					callback.surfaceCreated(holder);
					callback.surfaceChanged(holder, PixelFormat.TRANSLUCENT, view.getWidth(), view.getHeight());
				}
			}
		}
	}

	static FREObject toObject(JsonElement json) throws Exception {
		if (json.isJsonNull()) {
			return null;
		}
		if (json.isJsonArray()) {
			FREArray array = FREArray.newArray(json.getAsJsonArray().size());
			for (int i = 0; i < json.getAsJsonArray().size(); i++) {
				array.setObjectAt(i, toObject(json.getAsJsonArray().get(i)));
			}
			return array;
		}
		if (json.isJsonObject()) {
			JsonObject object = json.getAsJsonObject();
			if (object.has("ByteArray")) {
				String hex = object.get("ByteArray").getAsString();
				byte[] bytes = new byte[hex.length() / 2];
				for (int i = 0; i < bytes.length; i++) {
					bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
				}
				return new FREByteArray(bytes);
			}
			FREObject result = FREObject.newObject(object.has("class") ? object.get("class").getAsString() : "Object", null);
			for (Map.Entry<String, JsonElement> property : object.entrySet()) {
				if (!"class".equals(property.getKey())) {
					result.setProperty(property.getKey(), toObject(property.getValue()));
				}
			}
			return result;
		}
		JsonPrimitive primitive = json.getAsJsonPrimitive();
		if (primitive.isBoolean()) {
			return FREObject.newObject(primitive.getAsBoolean());
		}
		if (primitive.isNumber()) {
			String number = primitive.getAsString();
			return number.matches("-?\\d+") ? FREObject.newObject(primitive.getAsInt())
					: FREObject.newObject(primitive.getAsDouble());
		}
		return FREObject.newObject(primitive.getAsString());
	}

	static synchronized void print(String line) {
		System.out.println(line);
		System.out.flush();
	}

	/** The ActionScript object the extension calls back: prints each call and answers it. */
	static class ActionScriptData extends FREObject {
		/** The ByteArray resizeByteArray last gave, which handleCipData reads. */
		private FREByteArray bytes;

		ActionScriptData() {
			super("NativeActionScriptData", null);
		}

		@Override
		public FREObject callMethod(String methodName, FREObject[] methodArgs) {
			print("AS " + methodName + " " + Arrays.toString(methodArgs)
					+ ("handleCipData".equals(methodName) ? " " + bytes : ""));
			try {
				if ("resizeByteArray".equals(methodName)) {
					return bytes = new FREByteArray(new byte[methodArgs[0].getAsInt()]);
				}
				if ("getBitmapData".equals(methodName)) {
					return new FREBitmapData(methodArgs[1].getAsInt(), methodArgs[2].getAsInt());
				}
			} catch (Exception e) {
				throw new IllegalArgumentException(e);
			}
			return null;
		}
	}
}
