package com.gardatix.mobile.net.android;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.wifi.WifiManager;
import android.os.Debug;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.gardatix.mobile.android.AndroidCallbacks;
import com.gardatix.mobile.android.LicenseFileWriter;
import com.gardatix.mobile.android.NetUtils;
import com.gardatix.mobile.android.database.SettingsDatabaseHelper;
import com.gardatix.mobile.android.servlets.FileUploadServlet;
import com.gardatix.mobile.android.servlets.LogDownloadServlet;
import com.gardatix.mobile.android.telnet.GardatixMobileShell;
import com.gardatix.mobile.config.Layer;
import com.gardatix.mobile.config.manifest.ManifestParseException;
import com.gardatix.mobile.config.manifest.ManifestParser;
import com.gardatix.mobile.core3.AndrosImpl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.wimpi.telnetd.BootException;
import net.wimpi.telnetd.TelnetD;
import net.wimpi.telnetd.net.PortListener;

import org.mortbay.jetty.Server;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Bound service that runs the upload web server. It also turns display rotation into stage
 * orientation events and reports memory statistics.
 */
public class CresnetService extends Service implements
		SensorEventListener, CresnetController {
	/**
	 * Logging tag.
	 */
	private static final String TAG = CresnetService.class.getSimpleName();

	// Logger for this class
	final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("CresnetService");
	
	/**
	 * -1 never equals a computed orientation (0 to 4), so the first sensor event always
	 * dispatches.
	 */
	private int lastOrientation = -1;
	
	Orientation pendingTask = null;

	private Server server;
	
	private ServiceState requestedState = ServiceState.STOPPED;

	private ServiceState currentState = ServiceState.STOPPED;

	private String lastError;

	/** State and last error of the telnet console. */
	private ServiceState consoleState = ServiceState.STOPPED;
	private String consoleError;

	private HashSet<Listener> statusListeners;

	private ExecutorService executor;
	private ScheduledExecutorService scheduler;

	private HashSet<StateChangeListener> callbacks;
	private WifiStatusBroadcastReceiver wifiReceiver;

	/** Binder given to clients. */
	private final IBinder binder = new CresnetServiceBinder(this);

	/**
	 * Static so that start() sets them and stop() can build the manifest paths from them.
	 */
	public static File uploadDir;
	public static File tempUploadDir;

	/** Reused for reading the display metrics on each sensor event. */
	private DisplayMetrics displayMetrics = new DisplayMetrics();
		
	@Override
	public IBinder onBind(final Intent intent) {
		return binder;
	} // end of onBind method

	@Override
	public void onCreate() {
		super.onCreate();
		// Both executors are single-threaded. onDestroy shuts them down with shutdownNow.
		executor = Executors.newSingleThreadExecutor();
		scheduler = Executors.newSingleThreadScheduledExecutor();
		callbacks = new HashSet<StateChangeListener>();

		// Instantiate our WiFi status broadcast receiver and listen for specific intent actions
		wifiReceiver = new WifiStatusBroadcastReceiver(AndrosImpl.getInstance());
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
		intentFilter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// Balanced by unregisterReceiver in onDestroy.
		registerReceiver(wifiReceiver, intentFilter);
		
		registerOrientationSensor();

		onEnabled();
		
		// First report 10 s after creation, then every 60 s until the scheduler is shut down.
		scheduler.scheduleAtFixedRate(new MemoryStatsReporter(this), 10, 60, TimeUnit.SECONDS);
	} // end of onCreate method

	/**
	 * Synchronously read a single setting from our SQLite app settings database.  
	 * @param index Column number in the array of strings
	 * @return Integer value stored in the settings table
	 */
	private int readSettingInt(int index) {
		// Returns -1 if the database cannot be opened, the table has no rows, no column name
		// matches, or a SQLiteException occurs. index must lie within appSettingsColumns.
		SettingsDatabaseHelper settingsDataHelper = new SettingsDatabaseHelper(this, 
				"control_system.db", null, 11);	
		Cursor c = null;
		SQLiteDatabase db = null;
		int val = -1;
		try {
			db = settingsDataHelper.getWritableDatabase();
			if(db != null) {
				// Distinct query with no filter; only the first row is read.
				c = db.query(true, "app_settings", 
			              SettingsDatabaseHelper.appSettingsColumns, null, null, null, null, null, null);
			    if(c.moveToFirst()) {
			        for(int i=0 ; i < c.getColumnCount(); i++) {
			            // Column names are compared case-insensitively.
			            if(c.getColumnName(i).equalsIgnoreCase(
			            		SettingsDatabaseHelper.appSettingsColumns[index])) {
			            	val = c.getInt(i);
			                break;
			            }
			        }
			    }
			    c.close();
			    db.close();
			}
		} catch(SQLiteException e) {
			e.printStackTrace();
		} finally {
			if(db != null) {
				db.close();
			}
		}
		return val;
	}
	
	/**
	 * Parses a manifest stream into a Layer object
	 * @param stringLayer The manifest content as a stream
	 * @return The new Layer object
	 * @throws IOException The exception can be thrown.
	 * @throws SAXException The exception can be thrown.
	 */
	private Layer parseManifest(ByteArrayInputStream stringLayer) throws IOException, SAXException {
		Layer layer = null;

        ManifestParser saxManifestParser = new ManifestParser(new InputSource(stringLayer));
        try {
            saxManifestParser.parse(new InputSource(stringLayer));
            layer = saxManifestParser.getLayer();
        } catch (SAXException e) {
            // No mark was set, so reset() rewinds to the first byte. The bytes are then reparsed
            // as windows-1252. A second SAXException from this retry propagates.
            stringLayer.reset();
            /** Assume Latin encoding. Bandage fix for invalid Latin characters in XML manifest files*/
            InputStreamReader isr = new InputStreamReader(stringLayer, "windows-1252");

            InputSource is = new InputSource(isr);
            is.setEncoding("windows-1252");
            saxManifestParser.parse(is);
            try {
                layer = saxManifestParser.getLayer();
            } catch (ManifestParseException e1) {
                // ManifestParseException is wrapped so that callers only see IOException or
                // SAXException.
                throw new SAXException(e1);
            }

        } catch (ManifestParseException e) {
            throw new SAXException(e);
        }
		return layer;
	}
	
	/**
	 * Method that parses the contents of the manifest XML file
	 * When a project is uploaded to the program, the manifest 
	 * is parsed and stored internally
	 * @param filename Manifest file name
	 * @return The Layer read from the file
	 * @throws IOException Thrown if the file can't be found
	 * @throws SAXException Thrown if there's an error parsing the XML
	 */
	private Layer parseManifestFile(String filename) throws IOException, SAXException {
		Layer layer = null;
		
		FileInputStream fis = null;
		BufferedInputStream bis = null;
		// The whole file is copied into memory so that parseManifest can rewind it for the
		// windows-1252 retry. A missing file throws FileNotFoundException.
		byte[] buf = new byte[8192];
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		try {
			File f = new File(filename);
			fis = new FileInputStream(f);
			bis = new BufferedInputStream(fis, 8192);
			int numBytes = 0;
			while ((numBytes = bis.read(buf)) != -1) {
				baos.write(buf, 0, numBytes);
			}
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
			if (bis != null) {
				try {
					bis.close();
				} catch (Exception e) {
				}
			}
			if (baos != null) {
				try {
					baos.close();
				} catch (Exception e) {
				}
			}
		}
		return parseManifest(new ByteArrayInputStream(baos.toByteArray()));
	}
	
	/**
	 * Method that reads the total memory 
	 * available in the unit. 
	 * @return total_mem number as a long
	 */
	final long getTotalMemoryKb() {
		// Despite the Kb in the name, the result is in bytes. "MemTotal: 2048 kB" yields 2048 *
		// 1024 = 2097152. Returns -1 when no line matches or the command fails.
		long total_mem = -1;
		StringBuffer commandLine = new StringBuffer();
		commandLine.append("cat /proc/meminfo");
		try {
			Process process = Runtime.getRuntime().exec(commandLine.toString());
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					process.getInputStream()));

			// matches() needs the whole line to fit, so only the MemTotal line is used.
			String pattern = "MemTotal:\\s*(\\d+)\\s*kB";
			Pattern patternMatcher = Pattern.compile(pattern);
			String line = null;
			while ((line = reader.readLine()) != null) {
				Matcher matcher = patternMatcher.matcher(line);
				if (matcher.matches()) {
					total_mem = Long.parseLong(matcher.group(1));
				}
			}
			process.destroy();
			if (total_mem != -1) {
				total_mem *= 1024;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return total_mem;
	} // end of getTotalMemoryKb method

	/**
	 * Informs the registered callbacks of the current state.
	 */
	private void notifyStateListeners() {
		// Runs on the caller's thread. A callback must not add or remove callbacks inside
		// onStateChanged, or the HashSet iterator throws.
		for (StateChangeListener callback : callbacks) {
			callback.onStateChanged(currentState, lastError);
		}
	} // end of notifyStateListeners method

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	/**
	 * Computes the stage orientation from the display rotation and size and
	 * dispatches it when it has changed.
	 * 
	 * @see android.hardware.SensorEventListener#onSensorChanged(android.hardware.SensorEvent)
	 */
	@Override
	public void onSensorChanged(SensorEvent event) {
		int orientation = 2;
		boolean deviceIsInLandscapeMode = false;

		// Determine device metrics, screen orientation, etc.
		Display display = ((WindowManager)getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int rotation = display.getRotation();
		display.getMetrics(displayMetrics);

		int screenWidthPx = displayMetrics.widthPixels;
		int screenHeightPx = displayMetrics.heightPixels;

		// Only reported in the DEVICE_ORI payload, never used in the orientation math. Unlisted
		// densities get 25 px.
		int titleBarHeightPx;
		switch (displayMetrics.densityDpi) {
		case DisplayMetrics.DENSITY_HIGH:
			titleBarHeightPx = 38;
			break;
		case DisplayMetrics.DENSITY_LOW:
			titleBarHeightPx = 19;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			titleBarHeightPx = 25;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			titleBarHeightPx = 50;
			break;
		case DisplayMetrics.DENSITY_XXHIGH:
			titleBarHeightPx = 75;
			break;
		default:
			titleBarHeightPx = 25;
			break;
		}

		// The device's natural position is portrait when the screen is taller
		// than wide at rotation 0/180, or wider than tall at rotation 90/270.
		boolean naturallyPortrait = ((rotation == Surface.ROTATION_0 || rotation == Surface.ROTATION_180)
				&& screenHeightPx > screenWidthPx)
				|| ((rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270)
				&& screenWidthPx > screenHeightPx);

		// A square screen counts as not naturally portrait and takes this branch.
		if (!naturallyPortrait) {
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = 2;
				break;
			case Surface.ROTATION_90:
				orientation = 1;
				break;
			case Surface.ROTATION_180:
				orientation = 4;
				break;
			case Surface.ROTATION_270:
				orientation = 3;
				break;
			default:
				Log.e("CresnetService", "Unknown screen orientation. Defaulting to landscape.");
				orientation = 0;
				break;
			}
			// Describes the device's natural position, not its current rotation.
			deviceIsInLandscapeMode = true;
		} else {
			// Devices whose natural position is portrait map the rotation
			// to different orientation codes than landscape devices.
			switch (rotation) {
			case Surface.ROTATION_0:
				orientation = 1;
				break;
			case Surface.ROTATION_90:
				orientation = 2;
				break;
			case Surface.ROTATION_180:
				orientation = 3;
				break;
			case Surface.ROTATION_270:
				orientation = 4;
				break;
			default:
				Log.e("CresnetService",
						"Unknown screen orientation. Defaulting to portrait.");
				orientation = 1;
				break;
			}
		}

		// lastOrientation only advances once AndrosImpl exists. A change seen earlier is therefore
		// dispatched on a later event.
		if (lastOrientation != orientation) {
			AndrosImpl ai = AndrosImpl.getInstance();
			if (null != ai) {
				lastOrientation = orientation;

				log.debug("orientation = " + orientation + ", width = "
						+ screenWidthPx + ", height = " + screenHeightPx
						+ ", statusBarHeight = " + titleBarHeightPx
						+ ", isLandscapeDevice = " + deviceIsInLandscapeMode);

				// Invoke low-level API call first
				ai.setStageOrientation(orientation);

				// Dispatch status event orientation event
				StringBuilder sb = new StringBuilder();
				// Payload is "orientation,width,height,titleBar,landscapeFlag". Example: a
				// naturally portrait XXHIGH phone at rotation 0 sends "1,1080,1920,75,0".
				sb.append(orientation);
				sb.append(",");
				sb.append(screenWidthPx); // width in pixels
				sb.append(",");
				sb.append(screenHeightPx); // height in pixels
				sb.append(",");
				sb.append(titleBarHeightPx); // height of title bar, in pixels
				sb.append(",");
				sb.append(deviceIsInLandscapeMode ? "1" : "0"); // 1 if device
																// orientation
																// is landscape,
																// 0 if device
																// orientation
																// if portrait

				// Execute this function in the asynchronous' queue
				AndrosImpl.dispatchStatusEventAsync("DEVICE_ORI", sb.toString());
			}
		}
	} // end of onSensorChanged method

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		if (intent != null) {
			// Re-registering re-reads the preference, so a changed sensor choice takes effect
			// without recreating the service.
			if (intent.getIntExtra("INTENT_EXTRA_RESTART_ORIENTATION_SENSOR",
					0) > 0) {
				log.debug("Restarting orientation sensor");
				unregisterOrientationSensor();
				registerOrientationSensor();
			}
		}

		return super.onStartCommand(intent, flags, startId);
	} // end of onStartCommand method

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		log.debug("The framework has requested that this task be removed. The process is about to be killed.");
		NotificationManager m = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		if (null != m) {
			// The tag and id must match those used when the notification was posted.
			m.cancel("Gardatix", 5477);
		}
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public void onTrimMemory(int level) {
		// TRIM_MEMORY_UI_HIDDEN is ignored. Levels not listed below keep appInForeground false and
		// MemoryStats' default unused value.
		if (level != TRIM_MEMORY_UI_HIDDEN) {
			DecimalFormat f = new DecimalFormat("###,###,###,###,###");

			log.debug("-----------------------------------------------");

			MemoryStats memStats = new MemoryStats();
			boolean appInForeground = false;

			switch (level) {
			case TRIM_MEMORY_RUNNING_MODERATE:
				log.debug("onTrimMemory() TRIM_MEMORY_RUNNING_MODERATE");
				appInForeground = true;
				memStats.level = 3;
				break;
			case TRIM_MEMORY_RUNNING_LOW:
				log.debug("onTrimMemory() TRIM_MEMORY_RUNNING_LOW");
				appInForeground = true;
				memStats.level = 1;
				break;
			case TRIM_MEMORY_RUNNING_CRITICAL:
				log.debug("onTrimMemory() TRIM_MEMORY_RUNNING_CRITICAL");
				appInForeground = true;
				memStats.level = 5;
				break;
			case TRIM_MEMORY_BACKGROUND:
				log.debug("onTrimMemory() TRIM_MEMORY_BACKGROUND");
				appInForeground = false;
				memStats.level = 1;
				break;
			case TRIM_MEMORY_MODERATE:
				log.debug("onTrimMemory() TRIM_MEMORY_MODERATE");
				appInForeground = false;
				memStats.level = 3;
				break;
			case TRIM_MEMORY_COMPLETE:
				log.debug("onTrimMemory() TRIM_MEMORY_COMPLETE");
				appInForeground = false;
				memStats.level = 5;
				break;
			} // end of switch

			long nativeHeapSize = Debug.getNativeHeapSize();
			long nativeHeapAllocatedSize = Debug.getNativeHeapAllocatedSize();
			long nativeHeapFreeSize = Debug.getNativeHeapFreeSize();
			
			// Can be -1 when /proc/meminfo gives no MemTotal; it is logged and dispatched as is.
			long total_mem = getTotalMemoryKb();
			log.debug("Total system RAM: " + f.format(total_mem));

			log.debug("Runtime MAX VM mem: " + f.format(Runtime.getRuntime().maxMemory()));
			log.debug("Runtime total mem available: " + f.format(Runtime.getRuntime().totalMemory()));
			log.debug("Runtime free mem available: " + f.format(Runtime.getRuntime().freeMemory()));
			log.debug("Native heap size: " + f.format(nativeHeapSize));
			log.debug("Native heap allocated: " + f.format(nativeHeapAllocatedSize));
			log.debug("Native heap free: " + f.format(nativeHeapFreeSize));

			log.debug("-----------------------------------------------");

			// Dispatch memory stats event
			Gson gson = new GsonBuilder().setPrettyPrinting().create();

			memStats.totalRam = total_mem;
			memStats.nativeHeapAllocated = nativeHeapAllocatedSize;
			memStats.nativeHeapFree = nativeHeapFreeSize;
			// Every dispatched report is flagged as low memory.
			memStats.lowMemory = true;
			memStats.appInForeground = appInForeground;

			// Execute this function in the asynchronous' queue
			AndrosImpl.dispatchStatusEventAsync("MEMORY_STATS_EVENT",
					gson.toJson(memStats));
		}
	} // end of onTrimMemory method

	
	/**
	 * Method that unregisters for sensors
	 */
	private void unregisterOrientationSensor() {
		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		sensorManager.unregisterListener(this);
	} // end of unregisterOrientationSensor method
	
	
	/**
	 * Method that registers for sensors
	 */
	private synchronized void registerOrientationSensor() {
		// Defaults to the orientation sensor. Either sensor only triggers a recalculation:
		// onSensorChanged ignores the event values and reads the display rotation. Synchronized
		// because both onCreate and onStartCommand register.
		SharedPreferences sharedPref = getSharedPreferences("default-rotate-sensor-prefs", MODE_PRIVATE);
		boolean useAcclerometer = sharedPref.getBoolean("use-accelerometer-sensor", false);

		SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		if (useAcclerometer) {
			log.debug("Registering for accelerometer sensor");
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_UI);
		} else {
			log.debug("Registering for orientation sensor");
			sensorManager.registerListener(this,
					sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION),
					SensorManager.SENSOR_DELAY_UI);
		}
			
	} // end of registerOrientationSensor method

	/**
	 * Add a status listener to this service.
	 */
	@Override
	public void addListener(final Listener listener) {
		// Created on first use. The HashSet ignores a listener added twice.
		if (statusListeners == null) {
			statusListeners = new HashSet<Listener>();
		}
		if (statusListeners != null) {
			statusListeners.add(listener);
		}
	} // end of addListener method

	/**
	 * Add a state change callback to this service; it is told the current state at once.
	 */
	public void addCallback(final StateChangeListener callback) {
		callbacks.add(callback);
		callback.onStateChanged(currentState, lastError);
	} // end of addCallback method

	/**
	 * Remove a state change callback from this service.
	 */
	public void removeCallback(final StateChangeListener callback) {
		callbacks.remove(callback);
	} // end of removeCallback method

	/**
	 * Remove a status listener from this service.
	 */
	@Override
	public void removeListener(final Listener listener) {
		if (statusListeners != null) {
			statusListeners.remove(listener);
		}
	} // end of removeListener method

	public int getDefaultPort() {
		return 0;
	}

	/** The number of open console connections, 0 while the console is not running. */
	public int getConsoleConnectionCount() {
		TelnetD daemon = TelnetD.getReference();
		PortListener listener = daemon == null ? null : daemon.getPortListener("console");
		return listener == null ? 0 : listener.getConnectionManager().openConnectionCount();
	}

	/**
	 * (Re)starts the telnet console on the telnet port in app_settings (41795 when none is
	 * stored), with GardatixMobileShell as its shell.
	 */
	public void onEnabled() {
		onDisabled();
		GardatixMobileShell.setWebServerControl(this);
		GardatixMobileShell.setActivateCommandHandler(new LicenseFileWriter(this));
		int port = readSettingInt(4);
		if (port <= 0) {
			port = Integer.parseInt(NetUtils.DEFAULT_PORT);
		}
		Properties properties = new Properties();
		properties.setProperty("terminals", "vt100,ansi");
		properties.setProperty("term.vt100.class", "net.wimpi.telnetd.io.terminal.vt100");
		properties.setProperty("term.vt100.aliases", "default,vt100-am,vt102,dec-vt100");
		properties.setProperty("term.ansi.class", "net.wimpi.telnetd.io.terminal.ansi");
		properties.setProperty("term.ansi.aliases", "color-xterm,xterm-color,xterm,vt320,vt220,linux,screen");
		properties.setProperty("shells", "console");
		properties.setProperty("shell.console.class", GardatixMobileShell.class.getName());
		properties.setProperty("listeners", "console");
		properties.setProperty("console.port", String.valueOf(port));
		properties.setProperty("console.floodprotection", "5");
		properties.setProperty("console.maxcon", "25");
		properties.setProperty("console.time_to_warning", "3600000");
		properties.setProperty("console.time_to_timedout", "60000");
		properties.setProperty("console.housekeepinginterval", "1000");
		properties.setProperty("console.inputmode", "character");
		properties.setProperty("console.loginshell", "console");
		properties.setProperty("console.connectionfilter", "none");
		try {
			TelnetD daemon = TelnetD.getReference();
			if (daemon == null) {
				daemon = TelnetD.createTelnetD(properties);
			} else {
				List<PortListener> listeners = new ArrayList<PortListener>();
				listeners.add(PortListener.createPortListener("console", properties));
				daemon.setListeners(listeners);
			}
			// The listener opens the port on its own thread and only logs a failure: a port that
			// cannot be opened here is an error, and the daemon stays stopped.
			new ServerSocket(port).close();
			daemon.start();
			consoleState = ServiceState.RUNNING;
			consoleError = null;
		} catch (BootException | IOException e) {
			consoleState = ServiceState.ERROR;
			consoleError = e.getMessage();
		}
		notifyStateListeners();
	}

	/**
	 * Hands a CIP packet, as hex, to the listeners that show packets (the console's debug 2 for
	 * received, 3 for sent).
	 */
	public static void notifyCipPacket(byte[] packet, boolean received) {
		CresnetController control = GardatixMobileShell.getWebServerControl();
		if (!(control instanceof CresnetService) || packet == null) {
			return;
		}
		HashSet<Listener> listeners = ((CresnetService) control).statusListeners;
		if (listeners == null || listeners.isEmpty()) {
			return;
		}
		StringBuilder hex = new StringBuilder();
		for (byte b : packet) {
			hex.append(String.format("%02X ", b));
		}
		final String label = hex.toString().trim();
		for (Listener listener : new ArrayList<Listener>(listeners)) {
			if (listener instanceof GardatixMobileShell && received) {
				((GardatixMobileShell) listener).onReceive(() -> label);
			} else if (listener instanceof GardatixMobileShell) {
				((GardatixMobileShell) listener).onTransmit(() -> () -> label);
			}
		}
	}

	/** Stops the telnet console. */
	public void onDisabled() {
		try {
			if (TelnetD.getReference() != null) {
				TelnetD.getReference().stop();
			}
		} catch (NullPointerException e) {
			// a listener that could not open its port has no socket to close
		}
		consoleState = ServiceState.STOPPED;
	}

	public ServiceState getConsoleState() {
		return consoleState;
	}

	public String getConsoleError() {
		return consoleError;
	}

	/**
	 * shutdownNow interrupts running tasks and discards queued ones.
	 */
	protected void shutdownExecutors() {
		if(null != executor) {
			executor.shutdownNow();
		}
		if(null != scheduler) {
			scheduler.shutdownNow();
		}
		
	} // end of shutdownExecutors method
	
	@Override
	public void onDestroy() {
		log.debug("Destroying CresnetService");
		unregisterReceiver(wifiReceiver);
		unregisterOrientationSensor();
		onDisabled();
		shutdownExecutors();
		super.onDestroy();
	}

	/**
	 * Reads the port from the settings database, or returns the default
	 * value if no positive port is stored.
	 * 
	 * @return int the port
	 */
	private int getConfiguredPort() {
		// Column 5 of appSettingsColumns. A missing, zero or negative value falls back to 8081.
		int port = readSettingInt(5);
		return port <= 0 ? 8081 : port;
	}

	/**
	 * Reads the port from preferences. Or returns the default value if no
	 * preference is found.
	 * 
	 * @return int the port
	 */
	@Override
	public int getPort() {
		return getConfiguredPort();
	}
	
	/**
	 * Returns the console version label
	 * 
	 * @return the console version label
	 */
	@Override
	public String getHost() {
		return AndrosImpl.getInstance().getConsoleVersionLabel();
	}

	@Override
	public String fetchXmlConfig() throws IOException, SAXException {
		// Returns an empty string when the manifest has no project file name. Otherwise returns
		// one Project element with FileName and Build attributes. A missing manifest throws
		// IOException.
		StringBuilder consoleDocumentFragmentBuilder = new StringBuilder();

		Layer layer = parseManifestFile(getFilesDir().getAbsolutePath()
				+ "/toolboxupload/local_Manifest.xml");

		if (layer != null && layer.getProject() != null
				&& layer.getProject().getFileName() != null) {
			Element projectElement = new Element("Project");
			projectElement.putAttribute("FileName", layer.getProject().getFileName());
			projectElement.putAttribute("Build", String.valueOf(layer.getProject().getBuild()));

			consoleDocumentFragmentBuilder.append(projectElement.toString());
		}

		return consoleDocumentFragmentBuilder.toString();
	}

	/**
	 * Start the web server, register servlets
	 */
	@Override
	public void start() throws ServiceException {
		// Listeners are notified in the finally block on both success and failure.
		try {

			// Make sure the old version has been stopped
			if ((null != this.server) && (!this.server.isStopped())) {
				this.server.stop();
			}

			// Create instance of WebServer of type Server
			this.server = new Server(getPort());

			// set up servlet handler
			org.mortbay.jetty.servlet.Context servletHandler = new org.mortbay.jetty.servlet.Context(org.mortbay.jetty.servlet.Context.SESSIONS);

			// Temp directory for the servlet context
			servletHandler.setAttribute("javax.servlet.context.tempdir", getCacheDir());

			// Make this service available to the servlets
			servletHandler.setAttribute("cresnetService", this);
		
			String projectPath = getFilesDir().getAbsolutePath();
			// Must stay in step with the path fetchXmlConfig reads:
			// filesDir/toolboxupload/local_Manifest.xml.
			uploadDir = new File (projectPath + "/toolboxupload");
			if(!uploadDir.exists()){
				// The mkdir result is ignored; a directory that cannot be created only fails
				// later, on use.
				if (uploadDir.mkdir()) {
				}
			}
			
			tempUploadDir = new File (projectPath + "/temptoolboxupload");
			if(!tempUploadDir.exists()){
				if (tempUploadDir.mkdir()) {
				}
			}
		
			servletHandler.setAttribute("toolbox.upload.dir", uploadDir.getAbsolutePath());
			servletHandler.setAttribute("temp.toolbox.upload.dir", tempUploadDir.getAbsolutePath());
			// Register servlet mapping
			org.mortbay.jetty.servlet.FilterHolder signServletHolder = servletHandler.addFilter(org.mortbay.servlet.MultiPartFilter.class, "/*", 0);
			signServletHolder.setInitParameter("fileOutputBuffer", "65536"); // 64KB
			signServletHolder.setInitParameter("deleteFiles", "true");
			servletHandler.addServlet(FileUploadServlet.class, "/*");
			servletHandler.addServlet(LogDownloadServlet.class, "/DownloadLog");
			// Register servlet
			this.server.setHandler(servletHandler);

			this.server.start();
			// State becomes RUNNING only after the server's start() call returns without an exception.
			currentState = ServiceState.RUNNING;
			lastError = null;

		} catch (Exception e) {
			// Any failure leaves state ERROR with its message and is rethrown wrapped in
			// ServiceException.
			currentState = ServiceState.ERROR;
			lastError = e.getMessage();
			throw new ServiceException(e);
		} finally {
			notifyStateListeners();
		}

	}

	@Override
	public void stop() throws ServiceException {
		// The uploaded project is only processed when AndrosImpl exists. restart() always runs
		// afterwards.
		final AndroidCallbacks callbacks = AndrosImpl.getInstance();
		if (callbacks != null) {
			
			// Temp directory 
			final File tempManifestFile =  new File(CresnetService.tempUploadDir, "local_Manifest.xml");
			
			// Original directory
			final File manifestFile = new File(CresnetService.uploadDir,"local_Manifest.xml");
			
			// Compares the manifest in the temporary upload folder with the current one, using the
			// directories set by start().
			final boolean needsRestart = callbacks.hasConsoleUploadedProjectChanged(
					tempManifestFile.getAbsolutePath(), manifestFile.getAbsolutePath());
			
			callbacks.processConsoleUploadedProject(needsRestart);
		}
		restart();
		
	}

	@Override
	public void restart() throws ServiceException {
		try {
			// The server is stopped and dropped only when both isStopped() and isStopping() are false. State is
			// still reported STOPPED either way.
			if ((server != null) && (!server.isStopped()) && !server.isStopping()) {
				this.server.stop();
				this.server = null;
			}

			currentState = ServiceState.STOPPED;
			lastError = null;
		} catch (Exception e) {
			currentState = ServiceState.ERROR;
			lastError = e.getMessage();
			throw new ServiceException(e);
		} finally {
			notifyStateListeners();
		}
	}
}
