/*
 * Settings screen that shows app options and server status and persists the options. onCreate
 * binds to CresnetService, inflates the layout by resource name, and wires widgets and dialogs. It
 * then fills the widgets from the app_settings row in control_system.db. saveAppSettings rewrites
 * that table as one row when the restart prompt opens, on Back, and in onDestroy. Service state
 * changes arrive through onStateChanged and are applied on the UI thread. Orientation sensor
 * events store the display rotation in shared preferences. Leaving the screen releases the sensor
 * and the binding, then dispatches a status event to the host runtime.
 */
package com.gardatix.mobile.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.TextView;

import air.com.gardatix.seawolf.R;
import com.gardatix.mobile.android.database.SettingsDatabaseHelper;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.AndrosImpl;
import com.gardatix.mobile.core3.ResourceLocator;
import com.gardatix.mobile.net.android.CresnetService;
import com.gardatix.mobile.net.android.ServiceState;
import com.gardatix.mobile.net.android.StateChangeListener;

public class SettingsActivity extends Activity implements android.hardware.SensorEventListener, StateChangeListener {
    private static final String tag = SettingsActivity.class.getSimpleName();
    private CheckBox autoReconnectCheckBox;
    private CheckBox fullScreenModeCheckBox;
    private CheckBox keepDeviceOnCheckBox;
    private CheckBox lockConfigurationCheckBox;
    private Spinner projectScalingSpinner;
    private Spinner logLevelSpinner;
    /**
     * Both start at 0 and are not assigned in this class; onKeyDown restarts the console on Back
     * only when they differ.
     */
    int originalLogLevel;
    int currentLogLevel;

    AlertDialog restartConsoleDialog;
    private AlertDialog connectionFailedDialog;

    /**
     * Package-private and null until assigned; every use in this class checks it for null first.
     */
    CresnetService cresnetService;
    private android.widget.TextView telnetServerStatusView;
    private android.widget.TextView telnetServerErrorView;
    private android.widget.TextView webServerStatusView;
    private android.widget.TextView webServerErrorView;
    private android.widget.Button telnetRestartButton;
    private android.content.ServiceConnection serviceConnection = new SettingsServiceConnection(this);
    /**
     * Holds the result of bindService, so unbinding happens only after a successful bind and only
     * once.
     */
    boolean bound = false;
    /**
     * Copies the first row of app_settings into the widgets by matching column names,
     * case-insensitively, against fixed indices of appSettingsColumnsV5. Index 1 is auto
     * reconnect, 6 scaling, 7 lock, 11 full screen, 12 keep on, and 13 log level. Other columns
     * are ignored, and an empty table leaves the onCreate defaults in place.
     */
    private void loadAppSettings() {
        SQLiteDatabase db = null;
        try {
            SettingsDatabaseHelper dbHelper = new SettingsDatabaseHelper(this, "control_system.db", null, 11);

            db = dbHelper.getWritableDatabase();

            // The table normally holds a single row, because saveAppSettings deletes every row
            // before inserting one.
            Cursor cursor = db.query(true, "app_settings", SettingsDatabaseHelper.appSettingsColumnsV5, null, null, null, null, null, null);

            if (cursor.moveToFirst()) {
                ContentValues appSettings = new ContentValues();

                for (int i = 0; i < cursor.getColumnCount(); ++i) {
                    if (cursor.getColumnName(i).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV5[1])) {
                        autoReconnectCheckBox.setChecked(NetUtils.intToBoolean(cursor.getInt(i)));
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV5[6])) {
                        // The stored integer is a spinner position, matching what saveAppSettings
                        // writes from getSelectedItemPosition.
                        projectScalingSpinner.setSelection(cursor.getInt(i));
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV5[7])) {
                        lockConfigurationCheckBox.setChecked(NetUtils.intToBoolean(cursor.getInt(i)));
                    }
                    if (cursor.getColumnName(i).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV5[11])) {
                        fullScreenModeCheckBox.setChecked(NetUtils.intToBoolean(cursor.getInt(i)));
                    }
                	if (cursor.getColumnName(i).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV5[12])) {
                	    keepDeviceOnCheckBox.setChecked(NetUtils.intToBoolean(cursor.getInt(i)));
                	}
                	if (cursor.getColumnName(i).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV5[13])) {
                	     logLevelSpinner.setSelection(cursor.getInt(i));
                	}  
                }
            }

            cursor.close();
        } catch (SQLiteException e) {
            Log.d(this.tag, "Error ocured while loading app settings, cause: " + e.getClass().getSimpleName() + ", " + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

	/**
	 * Pushes the level to the running AndrosImpl instance and does nothing if there is none yet.
	 * Level 0 also truncates the log file and logs whether that succeeded.
	 */
	final void applyLogLevel(int logLevel) {
		AndrosApi impl = AndrosImpl.getInstance();
		if (impl != null) {
			impl.setLogLevel(logLevel);
			if (logLevel == 0) {
				boolean status = AndrosImpl.truncateLogFile();
				Log.d(tag, "Truncate Log File Status: " + status);
			}
		}
	}

    /**
     * Rebuilds the table as one row: all rows are deleted, then widget values are written, with
     * booleans as 0/1 via NetUtils. Columns 2, 3, 4, 5, 10 and 14 get fixed values. A widget that
     * was not found leaves its column out of the row. An SQLiteException at any step is logged,
     * and the database is closed either way.
     */
    private void saveAppSettings() {
        SQLiteDatabase db = null;
        SettingsDatabaseHelper dbHelper = new SettingsDatabaseHelper(this, "control_system.db", null, 11);

        try {
            db = dbHelper.getWritableDatabase();

            db.delete("app_settings", null, null);

            ContentValues appSettings = new ContentValues();
            if (autoReconnectCheckBox != null) {
                appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[1], NetUtils.booleanToInt(autoReconnectCheckBox.isChecked()));
            }

            appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[2], 0);
            appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[3], true);
            appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[4], NetUtils.DEFAULT_PORT);
            appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[5], NetUtils.ALT_PORT);
            if (projectScalingSpinner != null) {
                appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[6], projectScalingSpinner.getSelectedItemPosition());
            }
            if (lockConfigurationCheckBox != null) {
                appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[7], NetUtils.booleanToInt(lockConfigurationCheckBox.isChecked()));
            }
            if (fullScreenModeCheckBox != null) {
                appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[11], NetUtils.booleanToInt(fullScreenModeCheckBox.isChecked()));
            }
            if (keepDeviceOnCheckBox != null) {
            	appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[12], NetUtils.booleanToInt(keepDeviceOnCheckBox.isChecked()));
            }
            appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[10], NetUtils.booleanToInt(false));
            if (logLevelSpinner != null) {
            	appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[13], logLevelSpinner.getSelectedItemPosition());
            }
            appSettings.put(SettingsDatabaseHelper.appSettingsColumnsV5[14], false);

            db.insertOrThrow("app_settings", null, appSettings);
        } catch (SQLiteException e) {
            Log.d(this.tag, "Error ocured while saving app settings, cause: " + e.getClass().getSimpleName() + ", " + e.getMessage());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Shows the reported state and error on the web-server views, where a null error clears the
     * error text. If the service is bound, it then refreshes the telnet views from the service's
     * own console state and error. Every branch sets the same colour, -0x1000000, which is
     * 0xFF000000, opaque black.
     */
    final void updateServerStatus(ServiceState state, String error) {
        webServerStatusView.setText(state.name());
        if (state == ServiceState.RUNNING) {
            webServerStatusView.setTextColor(-0x1000000);
        } else if (state == ServiceState.ERROR) {
            webServerStatusView.setTextColor(-0x1000000);
        } else {
            webServerStatusView.setTextColor(-0x1000000);
        }

        if (error == null) {
            webServerErrorView.setText("");
        } else {
            webServerErrorView.setText(error);
        }

        if (cresnetService != null) {
            telnetServerStatusView.setText(cresnetService.getConsoleState().name());
            telnetServerErrorView.setText(cresnetService.getConsoleError() == null ? "" : cresnetService.getConsoleError());
        }
    }

    /**
     * Saves first, so the settings are stored whether the user answers Yes or No. With the service
     * bound and 2 connections open, the message reads "There are currently 2 console connections
     * open. Would you like to restart the console now?". When unbound, the dialog keeps its
     * previous message.
     */
    final void showRestartPrompt() {
        saveAppSettings();
        if (cresnetService != null) {
            int connections = cresnetService.getConsoleConnectionCount();
            if (connections > 0) {
                String message = "There are currently " + connections + " console connections open. ";
                message += "Would you like to restart the console now?";
                restartConsoleDialog.setMessage(message);
            } else {
                restartConsoleDialog.setMessage("Would you like to restart the console now?");
            }
        }
        restartConsoleDialog.show();
    }

    /**
     * The restart goes through onEnabled on the bound service; nothing happens when unbound.
     */
    final void restartConsole() {
        if (null != cresnetService) {
            cresnetService.onEnabled();
        }
    }

    /**
     * Uses the application context for both bind and unbind, so the binding is not tied to this
     * activity's context. A failed bind leaves bound false and shows a toast.
     */
    private void bindCresnetService() {
        if (!bound) {
            android.content.Intent intent = new android.content.Intent(getApplicationContext(), CresnetService.class);
            bound = getApplicationContext().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            
            if (!bound) {
                android.widget.Toast.makeText(this, SettingsActivity.class.getName() + "failed to bind to cresnet service", android.widget.Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Removes this activity as a state callback before unbinding, so the service stops calling
     * onStateChanged.
     */
    private void unbindCresnetService() {
        if (bound) {
            if (null != cresnetService) {
                cresnetService.removeCallback(this);
            }
            getApplicationContext().unbindService(serviceConnection);
            bound = false;
        }
    }

    private void unregisterOrientationSensor() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
    }


    /**
     * Orientation events at UI rate serve only as a trigger for onSensorChanged to re-read the
     * display rotation.
     */
    private void registerOrientationSensor() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
    }

    @Override
    public void onStateChanged(ServiceState state, String error) {
        // Posts the update to the UI thread, so views are changed there whichever thread the
        // service calls from.
        runOnUiThread(new SettingsConnectRunnable(this, state, error));
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The hardware-acceleration flag is set only on Honeycomb (API 11) and later, where it
        // exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        // Must run before setContentView, or Android throws when the feature is requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Binding is asynchronous; the service reference arrives through the service connection
        // after this call returns.
        bindCresnetService();

        // Layout and view ids are resolved by name at runtime, so renaming a resource breaks the
        // lookup without a compile error.
        setContentView((new ResourceLocator(getApplicationContext(), "layout", "settings")).getResourceId());
        getWindow().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.settings_background)));
        registerOrientationSensor();

        autoReconnectCheckBox = ((CheckBox) findViewById((new ResourceLocator(getApplicationContext(), "id", "auto_reconnect_checkbox")).getResourceId()));
        if (autoReconnectCheckBox != null) {
            // This default stays if loadAppSettings finds no row.
            autoReconnectCheckBox.setChecked(true);
        }

        ResourceLocator checkForUpdatesCheckBoxId = new ResourceLocator(getApplicationContext(), "id", "check_for_updates_checkBox");
        fullScreenModeCheckBox = ((CheckBox) findViewById((new ResourceLocator(getApplicationContext(), "id", "full_screen_mode_checkBox")).getResourceId()));
        keepDeviceOnCheckBox = ((CheckBox) findViewById((new ResourceLocator(getApplicationContext(), "id", "keep_device_on_checkBox")).getResourceId()));
        lockConfigurationCheckBox = ((CheckBox) findViewById((new ResourceLocator(getApplicationContext(), "id", "lock_configuration_checkBox")).getResourceId()));

        logLevelSpinner = ((Spinner) findViewById((new ResourceLocator(getApplicationContext(), "id", "logLevelSpinner")).getResourceId()));
        // This spinner, projectScalingSpinner and telnetRestartButton are used without null
        // checks, so the layout must contain them.
        logLevelSpinner.setOnItemSelectedListener(new SettingsItemSelectedListener(this));

        projectScalingSpinner = ((Spinner) findViewById((new ResourceLocator(getApplicationContext(), "id", "projectScalingSpinner")).getResourceId()));
        // The scaling spinner and its label are hidden, but the spinner's selection is still
        // loaded and saved.
        projectScalingSpinner.setVisibility(View.GONE);

        ((TextView) findViewById((new ResourceLocator(getApplicationContext(), "id", "project_scaling_setting")).getResourceId())).setVisibility(View.GONE);

        ResourceLocator telnetServerStatusId = new ResourceLocator(getApplicationContext(), "id", "telnetServerStatus");
        telnetServerStatusView = ((TextView) findViewById(telnetServerStatusId.getResourceId()));

        ResourceLocator telnetServerErrorId = new ResourceLocator(getApplicationContext(), "id", "telnetServerError");
        telnetServerErrorView = ((TextView) findViewById(telnetServerErrorId.getResourceId()));

        ResourceLocator webServerStatusId = new ResourceLocator(getApplicationContext(), "id", "webServerStatus");
        webServerStatusView = ((TextView) findViewById(webServerStatusId.getResourceId()));

        ResourceLocator webServerErrorId = new ResourceLocator(getApplicationContext(), "id", "webServerError");
        webServerErrorView = ((TextView) findViewById(webServerErrorId.getResourceId()));

        telnetRestartButton = (android.widget.Button) findViewById(new ResourceLocator(getApplicationContext(), "id", "telnetServerRestartButton").getResourceId());
        telnetRestartButton.setOnClickListener(new SettingsClickListener(this));

        // One listener instance serves both the Yes and No buttons.
        SettingsDialogClickListener dialogClickListener = new SettingsDialogClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage("Would you like to restart the console now?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No", dialogClickListener);
        restartConsoleDialog = builder.create();

        AlertDialog.Builder connectionFailedDialogBuilder = new AlertDialog.Builder(this);
        connectionFailedDialogBuilder.setMessage("Unable to start the console. Reason: ");
        connectionFailedDialog = connectionFailedDialogBuilder.create();

        // Runs after every widget lookup because it writes into those fields. Setting the log
        // level selection can trigger the listener registered above.
        loadAppSettings();
        lockConfigurationCheckBox.requestFocus(); 
    }


    @Override
    protected void onDestroy() {
        // Unregisters the sensor, saves, and unbinds before wake-lock processing runs and the host
        // receives RETURN_FROM_ANDROID_SETTINGS.
        unregisterOrientationSensor();
        saveAppSettings();
        unbindCresnetService();
        if (AndrosImpl.getInstance() != null) {
            AndrosImpl.getInstance().processWakeLockSetting();
        }

        AndrosImpl.dispatchStatusEventAsync("RETURN_FROM_ANDROID_SETTINGS", "");

        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves and finishes the activity itself, so onDestroy saves once more afterwards.
        // The console restarts only when the log level values differ.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            saveAppSettings();
            if (originalLogLevel != currentLogLevel) {
                restartConsole();
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Display rotations run 0 to 3, so -1 makes the first sensor event always store the current
     * rotation.
     */
    int lastOrientation = -1;

    @Override
    public void onSensorChanged(SensorEvent event) {
        // Reads the rotation from the default display, not from the sensor values. Preferences are
        // written only when the rotation changed and the activity is not finishing.
        Display display = ((WindowManager) getBaseContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        
        if ((lastOrientation != display.getOrientation())
                && (!isFinishing())) {
            lastOrientation = display.getOrientation();
            SharedPreferences prefs = this.getSharedPreferences("default-orientation-prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putInt("potrait-rotation-value", display.getOrientation());
            prefsEditor.commit();
        }
    }
}
