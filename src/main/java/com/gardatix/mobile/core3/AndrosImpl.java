/*
 * Bridges the Android host, a native library reached through JNI, and a front end reached through
 * FRE status events, using one instance per process. Most state is static: the Android and FRE
 * contexts, cached paths, and one single-threaded executor that runs project download and load
 * tasks in order. Each kind of task keeps its own future, so a new request cancels an unfinished
 * one of the same kind. Settings are read straight from the first row of the app_settings table,
 * opening and closing the database on every call. Control-system records, connections, video and
 * logging go through native methods. setAndroidContext and setFREContext must run before
 * createInstance, which loads the native libraries and uses the FRE context.
 */
package com.gardatix.mobile.core3;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import com.adobe.fre.FREContext;
import com.gardatix.mobile.config.Layer;
import com.gardatix.mobile.android.AndroidCallbacks;
import com.gardatix.mobile.android.DeviceLicenseData;
import com.gardatix.mobile.android.DownloadItem;
import com.gardatix.mobile.android.DownloadProjectTask;
import com.gardatix.mobile.android.LoadProjectTask;
import com.gardatix.mobile.android.NetUtils;
import com.gardatix.mobile.android.ProjectManifestParser;
import com.gardatix.mobile.android.database.SettingsDatabaseHelper;
import com.gardatix.mobile.android.H264.H264Impl;
import com.gardatix.mobile.android.H264.WindowInfo;
import com.gardatix.mobile.android.H264.StreamHost;
import com.gardatix.mobile.android.SettingsActivity;
import com.gardatix.mobile.core3.fre.functions.AppSettings;
import com.gardatix.mobile.core3.fre.functions.ControlSystemConfig;
import com.gardatix.mobile.core3.fre.functions.SipSettings;
import com.gardatix.mobile.core3.fre.functions.ReservedJoinData;
import com.gardatix.mobile.core3.json.CASFile;
import com.gardatix.mobile.core3.json.ControlSystemConfigJsonRecord;
import com.gardatix.mobile.net.android.CresnetService;
import com.gardatix.mobile.vending.billing.util.IabHelper;
import com.gardatix.mobile.vending.billing.util.Purchase;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.xml.sax.SAXException;

/**
 * Provides the android native interface. Singleton pattern.
 * TODO Consider using strict mode in debug configuration
 */
public class AndrosImpl implements LocationListener, StreamHost, AndroidCallbacks, AndrosApi, Androsable {
    
    private static final String SSL_ANDROS_LIBRARY_PATH = "/lib/armeabi-v7a/libsslandros.so";
    
    private static final String CRYPTO_ANDROS_LIBRARY_PATH = "/lib/armeabi-v7a/libcryptoandros.so";
    
    private static final String CURL_ANDROS_LIBRARY_PATH = "/lib/armeabi-v7a/licurlandros.so";
    
    private static final String ANDROS_LIBRARY_PATH = "/lib/armeabi-v7a/libandros.so";
    
    /**
     * Appended to the app files path by getDatabaseFileName; the leading slash supplies the
     * separator, so a files path of /data/app/files gives /data/app/files/settings.db.
     * dropAndRecreateNativeSettingsDatabase deletes this file, which has a different name from the
     * control_system.db that the Java settings readers open.
     */
    private static final String DATABASE_FILE_NAME = "/settings.db";
    
    /**
     * Appended to the app files path by getLogFileName, the path that emailLogs zips and
     * truncateLogFile empties.
     */
    private static final String LOG_FILE_NAME = "/gardatix-app.log";
    
    /**
     * Returned as is by getConsoleUploadFolderName and joined under the files path by
     * getToolboxUploadDir.
     */
    private static final String TOOLBOX_UPLOAD_FOLDER_NAME = "toolboxupload";
    
    /**
     * Name of the folder under the external storage root where both export methods write their
     * attachment files; package-private so other classes in this package can build the same path.
     */
    static final String GARDATIX_FOLDER_NAME = "gardatix";
    
    /**
     * Logger.
     */
    final static org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("AndrosImpl"); //$NON-NLS-1$
    
    /**
     * Single instance.
     */
    private static AndrosImpl SINGLE_INSTANCE;
    
    /**
     * Video helper that createInstance rebuilds on every call, with the singleton as its stream
     * host and the FRE activity; enterSetupScreen forwards to it, so it must exist before that
     * call.
     */
    private static H264Impl H264_impl_;
    
    /**
     * Front-end context; dispatchStatusEventAsync drops events while it is null, pressBackButton
     * logs and does nothing, and destroySingleton clears it.
     */
    private static FREContext oFREContext;
    
    /**
     * Set by setAndroidContext and cleared by destroySingleton; most platform calls check it first
     * and log or return a default when it is null, but openDatabase, getAssetManager and
     * showInAppPurchaseActivity use it directly and so need it set.
     */
    private static Context androidContext;
    
    /**
     * Lazily cached absolute path of the internal files directory; stays null until
     * getAppFilesPath runs with a context, and once set it is kept even after destroySingleton
     * clears the context.
     */
    private static String appFilesPath;
    
    /**
     * Recomputed by getLogFileName on every call; the field only keeps the last value returned.
     */
    private static String logFileName;
    
    /**
     * Recomputed by getDatabaseFileName on every call; the field only keeps the last value
     * returned.
     */
    private static String databaseFileName;
    
    /**
     * Fallback for launchURLIntent when it gets a null or empty URL; static, though set through an
     * instance method, so the static launch methods can read it and it survives destroySingleton.
     */
    private static String defaultLaunchUrl;    
    
    /**
     * Non-null exactly while this object holds a wake lock; processWakeLockSetting checks it so a
     * second call does not acquire a second lock.
     */
    private PowerManager.WakeLock wakeLock;
    
    /**
     * One worker thread shared by project downloads, project loads and console-upload loads, so
     * they run strictly in submit order and never overlap; a task queued behind a running one
     * waits until that one ends or is cancelled.
     */
    private static ExecutorService singleThreadedExecutor = Executors.newSingleThreadExecutor();
    
    /**
     * Last download submitted by downloadProjectFilesFromControlSystem, kept so a newer download
     * can cancel it; cancel(true) interrupts it if running or drops it if still queued.
     */
    private static Future<?> downloadProjectFuture;
    
    /**
     * Last load submitted by processConsoleUploadedProject, kept only so the next such call can
     * cancel it.
     */
    private static Future<?> consoleUploadFuture;
    
    /**
     * Last load submitted by loadProject, kept only so the next loadProject call can cancel it.
     */
    private static Future<?> loadProjectFuture;
    
    /**
     * Whether the native lib has been loaded or not
     */
    private static boolean isAndrosNativeLibLoaded;
    
    /**
     * Log level read from the settings database just before the native libraries load; it stays 0
     * when there is no settings row or the read fails.
     */
    private static int initialLogLevel = 0;    
    
    /**
     * Reported by isNativeCodeCreated().
     */
    private static volatile boolean nativeCodeCreated = false;
    
    /**
     * Created together with mHelper on the first showInAppPurchaseActivity call and handed to the
     * asynchronous inventory query.
     */
    private DefaultInventoryListener mInventoryListener;
    
    /**
     * Billing helper; a non-null value means the inventory query has already been started, so
     * later showInAppPurchaseActivity calls only open the activity.
     */
    private IabHelper mHelper;
    
    /**
     * Key string handed to the billing helper when showInAppPurchaseActivity first creates it.
     */
    private String base64EncodedPublicKey;
    
    /**
     * Foreground flag written by the host through setAppInForeground; isAppInForeground and
     * isForegrounded both report it.
     */
    private boolean appInForeground;
    
    /**
     * Version strings supplied by the host through the setters and returned by the matching
     * getters; none of them is passed to native code here.
     */
    private String mFullVersionNumber;
    private String mConsoleVersionLabel;
    private String mSGVersionLabel;
    
    /**
     * Cloud-messaging registration id that getDeviceLicenseData copies into the license data as it
     * is, null included.
     */
    private String regid;
    
    /**
     * Reported by isNativeSetVersionLabelSet; volatile so a value written on one thread is seen by
     * reads on another without locking.
     */
    private static volatile boolean nativeSetVersionLabelSet = false;
    
    /**
     * Private so instances come only from createInstance; the context argument is not kept here,
     * since setAndroidContext stores the static copy the rest of the class uses.
     */
    private AndrosImpl(Context androidContext) {
        
    }
    
    /**
     * Native end of the transaction begun by openDatabaseAndBeginTransaction; importControlSystems
     * calls it once after all chains are saved and treats false as a database error.
     */
    private native boolean closeDatabaseAndCommitTransaction();
    
    /**
     * Returns the process-wide instance, creating it on first use. The native libraries load in a
     * fixed order, with the main library last, only while the loaded flag is false. The flag is
     * then set on every call, so later calls skip loading until destroySingleton clears it.
     * Calling System.loadLibrary again for a library already loaded by this class loader is
     * ignored by the runtime.
     */
    public static AndrosImpl createInstance(Context androidContext) {
        
        log.debug("createInstance() isAndrosNativeLibLoaded = " + isAndrosNativeLibLoaded);
        
        // Load the native libraries only once
        if (!isAndrosNativeLibLoaded) {
            // Read while no native library is loaded yet, so this path must use only Java database
            // calls; it needs setAndroidContext to have run, because openDatabase uses that
            // context.
            initialLogLevel = doGetLogLevelSetting();
            
            System.loadLibrary("iconvandros");
            System.loadLibrary("cryptoandros");
            System.loadLibrary("sslandros");
            System.loadLibrary("curlandros");
            System.loadLibrary("live555andros");
            System.loadLibrary("andros");
        }
        isAndrosNativeLibLoaded = true;
        
        if (SINGLE_INSTANCE == null) {
            SINGLE_INSTANCE = new AndrosImpl(androidContext);
        }
        
        // Rebuilt on every call, even when the singleton already existed; this dereferences the
        // FRE context, so setFREContext must have been called first.
        H264_impl_ = H264Impl.createInstance(SINGLE_INSTANCE, oFREContext.getActivity());
        
        return SINGLE_INSTANCE;
    }
    
    private native boolean deleteAllControlSystems();
    
    /**
     * Sends a code and level pair to the front end; with no FRE context the event is dropped
     * without a log. Several callers put message text or a path in the level argument, for example
     * SHOW_POPUP_MESSAGE with an error sentence or RESTART_CORE3UI with a folder path.
     */
    public static void dispatchStatusEventAsync(String code, String level) {
        if (oFREContext != null) {
            oFREContext.dispatchStatusEventAsync(code, level);
        }
    }
    
    public static String doGetDeviceIPAddress() {
        
        if (androidContext != null) {
            WifiManager wifiManager = (WifiManager) androidContext.getSystemService(Context.WIFI_SERVICE);
            if (wifiManager != null) {
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    // Example: 0x0100A8C0 gives 192.168.0.1. The shift binds tighter than the
                    // mask, and masking each shifted value keeps the sign bits of a negative int
                    // out of the higher octets.
                    int ipAddress = wifiInfo.getIpAddress();
                    // The address is stored with the first octet in the lowest byte
                    return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                            (ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
                }
            }
        }
        
        return "0.0.0.0";
    }
    
    /**
     * Reads the log level from the first app_settings row using the V5 column list, matching
     * column 13 by name, case-insensitively. Returns 0 when the table is empty, the column is
     * absent or SQLite throws. createInstance calls it before any native code exists.
     */
    public static int doGetLogLevelSetting() {
        int logLevel = 0;
        
        SQLiteDatabase database = null;
        Cursor databaseCursor = null;
        try {
            database = openDatabase();
            
            if (database != null && database.isOpen()) {
                
                // A distinct query with no selection returns every distinct row, but only the
                // first is read, so the table is treated as one settings row; the same pattern is
                // used by all the single-setting readers below.
                databaseCursor = database.query(true, "app_settings", SettingsDatabaseHelper.appSettingsColumnsV5, //$NON-NLS-1$
                        null, null, null, null, null, null);
                
                if (databaseCursor.moveToFirst() == true) {
                    for (int index = 0; index < databaseCursor.getColumnCount(); index++) {
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(
                                SettingsDatabaseHelper.appSettingsColumnsV5[13])) {
                            
                            logLevel = databaseCursor.getInt(index);
                            break;
                        }
                    }
                }
            }
        }
        catch (SQLiteException sqle) {
            // The error is only printed, so the caller silently gets level 0.
            sqle.printStackTrace();
        }
        finally {
            // Both handles may still be null if openDatabase threw before assignment, hence the
            // separate checks; the cursor is closed before its database.
            if (databaseCursor != null) {
                databaseCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        
        return logLevel;
    }

    /**
     * Either loads a local copy of a project or queues a download of its manifest from a control
     * system. The manifest name replaces each whitespace character with _20, so Main Room becomes
     * Main_20Room_Manifest.xml. A download is queued when check-for-update is on or the manifest
     * is missing; otherwise loadProject handles it. It always returns true; the outcome comes from
     * the task, not from this value.
     */
    public static boolean downloadProjectFilesFromControlSystem(String folderName, String projectName, String username,
            String password, boolean useHttps, String host, int httpPort, int httpsPort, String systemUrlPortion) {
        
        log.debug("Starting download project task"); //$NON-NLS-1$
        log.debug("storageDirName: " + folderName + " projectName: " + projectName);
        
        // Inform the front end that the user interface is about to change
        dispatchStatusEventAsync("UPDATING_INTERFACE", ""); 
                
        String manifestFileName = projectName.replaceAll("\\s", "_20") + "_Manifest.xml";
        
        // Only download the project if it doesn't already exist, or the user has specified to always check that there are updates
        File manifestFile = new File(folderName, manifestFileName);
        // loadAppSettings opens the database afresh, so the decision follows the stored setting at
        // call time; without an Android context it returns a fresh AppSettings, and then only
        // whether the manifest exists decides.
        if (!loadAppSettings().isCheckForProjectUpdate() && manifestFile.exists()) {
            
            log.debug("calling loadProject() " + folderName + " " + projectName);
            
            loadProject(folderName, projectName);
        } else {
            // Make sure the project directory exists
            File projectDir = new File(folderName);
            // The folder is created before queuing, so the task receives a folder that exists for
            // the manifest it fetches.
            if (!projectDir.exists()) {
                projectDir.mkdirs();
                
                log.debug(folderName + " was created");
            } else {
                log.debug(folderName + " already exists");
            }
            
            
            // The https flag, both ports, the credentials and the URL portion travel together in
            // the item; nothing is validated here.
            DownloadItem item = 
                    new DownloadItem(useHttps, host, httpPort, folderName, manifestFileName, manifestFileName, httpsPort,
                            username, password, systemUrlPortion);
            
            // The task gets the singleton as its callback target, so createInstance must have run
            // or a null is passed.
            DownloadProjectTask downloadTask = new DownloadProjectTask(androidContext, AndrosImpl.getInstance(), item, folderName);
            // Cancel any current running tasks or finish current task
            if (downloadProjectFuture != null && !downloadProjectFuture.isDone()) {
                // We are attempting to load another project while one is already loading
                downloadProjectFuture.cancel(true); // TODO: Get rid of this and test 
            } 
            downloadProjectFuture = singleThreadedExecutor.submit(downloadTask);
        }
        
        return true;
    }
    
    
    /**
     * Deletes settings.db under the files path without checking whether the delete worked, so a
     * missing file is fine, then has native code rebuild it and returns that result. The rebuild
     * is an instance method, so the singleton must exist.
     */
    public static boolean dropAndRecreateNativeSettingsDatabase() {
        File f = new File(getDatabaseFileName());
        f.delete();
        
        return getInstance().recreateNativeSettingsDatabase();
    }    
    
    /**
     * Forwards to the video helper, which exists only after createInstance.
     */
    public static void enterSetupScreen() {
        
        H264_impl_.enterSetupScreen();
    }
    
    public static Context getAndroidContext() {
        
        return androidContext;
    }
    
    /**
     * Caches the files directory path the first time it is called with a context and returns the
     * cache after that, even once the context is cleared. It returns null if no context was ever
     * set. The warning fires only for an empty cached string.
     */
    public static String getAppFilesPath() {
        
        if (androidContext != null) {
            if (appFilesPath == null) {
                appFilesPath = androidContext.getFilesDir().getAbsolutePath();
            }
        }
        
        if (appFilesPath != null && "".equals(appFilesPath)) {
            log.warn("getAppFilesPath: returning empty string ");
        }
        
        return appFilesPath;
    }
    
    /**
     * Loads the current application settings from the database.
     * 
     * @return the application settings
     */
    public static AppSettings getAppSettings() {
        
        // Each call builds a new AppSettings from the database; changes made to the returned
        // object are not written back by anything in this class.
        AppSettings appSettings = loadAppSettings();
        
        return appSettings;
    }
    
    /**
     * Uses the stored context directly, so calling it before setAndroidContext throws
     * NullPointerException.
     */
    public static AssetManager getAssetManager() {
        return androidContext.getAssets();
    }
    
    public static String getConsoleUploadFolderName() {
        return TOOLBOX_UPLOAD_FOLDER_NAME;
    }
    
    public static String getDatabaseFileName() {
        
        // If the files path is still null, string concatenation yields the literal text
        // null/settings.db rather than failing.
        databaseFileName = getAppFilesPath() + DATABASE_FILE_NAME;
        
        return databaseFileName;
    }
    
    /**
     * @return the shared preferences used for the cloud messaging registration
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // MODE_PRIVATE limits this preferences file to the app's own user id.
        return context.getSharedPreferences("gcm-prefs", Context.MODE_PRIVATE);
    }
    
    /**
     * Returns null before createInstance and after destroySingleton; static callers such as the
     * download and load methods pass this value straight into their tasks.
     */
    public static AndrosImpl getInstance() {
        
        return SINGLE_INSTANCE;
    }
    
    /**
     * Reads column 12 of the V3 list from the first app_settings row, the same column
     * loadAppSettings maps to the wake-lock flag, converting it with intToBoolean. It returns
     * false on an empty table, a missing column or a SQLite error, and processWakeLockSetting uses
     * it to decide whether to hold the lock.
     */
    private boolean getKeepDeviceOnSetting() {
        boolean keepDeviceOn = false;
        
        SQLiteDatabase database = null;
        Cursor databaseCursor = null;
        try {
            database = openDatabase();
            
            if (database != null && database.isOpen()) {
                
                databaseCursor = database.query(true, "app_settings", SettingsDatabaseHelper.appSettingsColumnsV3, //$NON-NLS-1$
                        null, null, null, null, null, null);
                
                if (databaseCursor.moveToFirst() == true) {
                    for (int index = 0; index < databaseCursor.getColumnCount(); index++) {
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(
                                SettingsDatabaseHelper.appSettingsColumnsV3[12])) {
                            
                            keepDeviceOn =
                                    NetUtils.intToBoolean(databaseCursor.getInt(index));
                            break;
                        }
                    }
                }
            }
        }
        catch (SQLiteException sqle) {
            sqle.printStackTrace();
        }
        finally {
            if (databaseCursor != null) {
                databaseCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        
        return keepDeviceOn;
    }
    
    /**
     * TimeZone.getDisplayName() gives the long name of the default zone in the default locale,
     * such as Central European Standard Time, not a zone ID like Europe/Paris.
     */
    public static String getLocalTimezone() {
        
        TimeZone tz = TimeZone.getDefault();
        
        log.warn("Time zone", "=" + tz.getDisplayName());
        
        return tz.getDisplayName();
    }
    
    public static String getLogFileName() {
        
        // Like getDatabaseFileName, a null files path yields text starting with null/.
        logFileName = getAppFilesPath() + LOG_FILE_NAME;
        
        return logFileName;
    }
    
    /**
     * Retrieves the gmail account of the user.
     * 
     * @return first gmail account or {@code null}
     */
    private String getUserId() {
        String result = null;
        if (androidContext != null) {
            AccountManager am = AccountManager.get(androidContext);
            // Only accounts of the Google type are scanned, in the order AccountManager returns
            // them; the first whose name contains the gmail domain is returned and any others are
            // skipped.
            Account[] accounts = am.getAccountsByType("com.google");
            for(Account account : accounts) {
                if(account.name.contains("@gmail.com")) {
                    return account.name;
                }
            }
        }    
        return result;
    }    
    
    /**
     * True only for the mounted read-write state; a read-only mount counts as inaccessible, which
     * matters because both exporters write files there.
     */
    private boolean isAbleToAccessExternalStorage() {
        String externalStorageState = Environment.getExternalStorageState();
        return externalStorageState.equals(Environment.MEDIA_MOUNTED);
    }
    
    public static boolean isAndrosNativeLibLoaded() {
        
        return isAndrosNativeLibLoaded;
    }
    
    /**
     * Launches the URL given by the "returnURL" query parameter of the start-up url
     * and returns the result.
     *
     * @param url start-up url
     */
    public static boolean launchThirdPartyAppFromStartupURL(String url) {
        
        boolean result = false;
        
        if (androidContext == null) {
            log.error("Unable to launch third party app, because androidContext is null");
            result = false;
        } else if (url == null) {
            log.error("Unable to launch third party app, because the url was null");
            result = false;
        } else if (url != null && url.length() == 0) {
            log.error("Unable to launch third party app, because the url was empty string");
            result = false;
        } else {
            Uri subIntentUri = Uri.parse(url);
            String returnUrl = subIntentUri.getQueryParameter("returnURL");
            
            result = launchURLIntent(returnUrl);
        }
        
        return result;
    }
    
    /**
     * Opens a URL with ACTION_VIEW, using the default launch URL when url is null or empty.
     * Returns false when there is no context, when the URL is still null or empty after that
     * substitution, or when no installed activity can handle it. The default is tried once only:
     * an empty default makes the method fail.
     */
    public static boolean launchURLIntent(String url) {
        
        boolean result = false;
        
        if (androidContext == null) {
            log.error("Unable to launch URL, because androidContext is null");
            result = false;
        } else {
            
            // If no URL was explicitly provided, then use the default launch URL
            String tempUrl = null;
            if (url == null) {
                tempUrl = defaultLaunchUrl;
            } else {
                tempUrl = url;
            }
            
            if (tempUrl != null && tempUrl.isEmpty()) {
                tempUrl = defaultLaunchUrl;
            }
            
            if (tempUrl == null) {
                log.error("Unable to launch url, because the url was null");
                result = false;
            } else if (tempUrl != null && tempUrl.length() == 0) {
                log.error("Unable to launch url, because the url was empty string");
                result = false;
            } else {
                Uri urlUri = Uri.parse(tempUrl);
                
                Intent returnIntent = new Intent(Intent.ACTION_VIEW, urlUri);
                
                // Required when starting from a non-Activity context
                returnIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                
                try {
                    androidContext.startActivity(returnIntent);
                    result = true;
                } catch (ActivityNotFoundException anfe) {
                    log.error("Unable to launch url, no activity was found to handle the url");
                    result = false;
                }
            }
        }
        
        return result;
    }
    
    /**
     * Builds an AppSettings from the first app_settings row through its own helper for
     * control_system.db version 11, the same name and version openDatabase uses. Each column is
     * matched by name against the V3 list, so a column absent from the table leaves that setting
     * at its AppSettings default. With no context, an empty table or a SQLite error, the fresh
     * defaults are returned.
     */
    private static AppSettings loadAppSettings() {
        AppSettings appSettings = new AppSettings();
        
        SQLiteDatabase db = null;
        Cursor databaseCursor = null;
        
        if (androidContext != null) {
            SettingsDatabaseHelper dbHelper = new SettingsDatabaseHelper(androidContext,
                    "control_system.db",
                    null,
                    11);
            
            try {
                db = dbHelper.getWritableDatabase();
                
                databaseCursor = db.query(true, "app_settings", SettingsDatabaseHelper.appSettingsColumnsV3, //$NON-NLS-1$
                        null,
                        null, null, null, null, null);
                
                if (databaseCursor.moveToFirst() == true) {
                    for (int index = 0; index < databaseCursor.getColumnCount(); index++) {
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[1])) {
                            appSettings.setAutoReconnect(NetUtils
                                    .intToBoolean(databaseCursor.getInt(index)));
                        }
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[2])) {
                            appSettings.setOrientationLock(databaseCursor.getInt(index));
                        }
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[3])) {
                            appSettings.setCheckForProjectUpdate(NetUtils
                                    .intToBoolean(databaseCursor.getInt(index)));
                        }
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[4])) {
                            
                            // A stored port is used only when its integer value is at least 1 and
                            // its text is not empty; otherwise DEFAULT_PORT applies. SQLite turns
                            // non-numeric text into 0 for getInt, so such text also takes the
                            // default. Example: a stored " 8080 " passes both tests and trim makes
                            // it 8080.
                            String consolePortString = (databaseCursor.getInt(index) >= 1)
                                    && (!"".equals(databaseCursor.getString(index))) ? databaseCursor.getString(index)
                                    : NetUtils.DEFAULT_PORT;
                            
                            try {
                                appSettings.setConsolePort(Integer.parseInt(consolePortString.trim()));
                            } catch (NumberFormatException nfe) {
                                
                            }
                        }
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[5])) {
                            
                            // Same rule as the console port, falling back to ALT_PORT when the
                            // stored value is below 1 or empty.
                            String consoleUploadPortString = (databaseCursor.getInt(index) >= 1)
                                    && (!"".equals(databaseCursor.getString(index))) ? databaseCursor.getString(index)
                                    : NetUtils.ALT_PORT;
                            
                            try {
                                appSettings.setUploadServerPort(Integer.parseInt(consoleUploadPortString.trim()));
                            } catch (NumberFormatException nfe) {
                                
                            }
                        }
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[6])) {
                            appSettings.setProjectScaling(databaseCursor.getInt(index));
                        }
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[7])) {
                            appSettings.setLockConfig(NetUtils
                                    .intToBoolean(databaseCursor.getInt(index)));
                        }
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[11])) {
                            
                            appSettings.setFullScreenMode(NetUtils
                                    .intToBoolean(databaseCursor.getInt(index)));
                        }
                        
                        // Column 12 is the keep-device-on column that getKeepDeviceOnSetting
                        // reads, so both report the same stored value.
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[12])) {
                            
                            appSettings.setWakeLockEnabled(NetUtils
                                    .intToBoolean(databaseCursor.getInt(index)));
                        }
                    }
                }
            }
            catch (SQLiteException sqle) {
                
                // Only the exception's type and message are logged; whatever settings were already
                // copied before the failure stay in the returned object.
                log.error("Error ocured while loading app settings, cause: "
                        + sqle.getClass().getSimpleName() + ", " + sqle.getMessage());
                
            }
            finally {
                
                if (databaseCursor != null) {
                    databaseCursor.close();
                }
                
                if (db != null) {
                    db.close();
                }
            }
        }
        
        return appSettings;
    }
    
    /**
     * Queues a LoadProjectTask for the manifest named from the project the same way as downloads,
     * whitespace becoming _20, creating the directory if needed, and always returns true. A load
     * still pending from an earlier call is cancelled first; downloads and console-upload loads on
     * the shared executor are not.
     */
    public static boolean loadProject(String directory, String projectName) {
        
        // Replace any spaces with _20
        String fileName = projectName.replaceAll("\\s", "_20") + "_Manifest.xml";
        File projectDir = new File(directory);
        if (!projectDir.exists()) {
            projectDir.mkdirs();
        }
        LoadProjectTask loadTask = new LoadProjectTask(androidContext, getInstance(), null, fileName, fileName, directory, false);
        if (loadProjectFuture != null && !loadProjectFuture.isDone()) {
            // We are attempting to load another project while one is already loading
            loadProjectFuture.cancel(true);
        }
        loadProjectFuture = singleThreadedExecutor.submit(loadTask);
        return true;
    }
    
    /**
     * Opens control_system.db at schema version 11 through a new helper on each call.
     * getWritableDatabase may create or upgrade the file and throws SQLiteException on failure,
     * which every caller catches. The caller owns the handle and must close it. Keep the name and
     * version identical to the helper in loadAppSettings, so both open the same file at the same
     * version.
     */
    public static SQLiteDatabase openDatabase() {
        SettingsDatabaseHelper dbHelper = new SettingsDatabaseHelper(androidContext,
                "control_system.db",
                null,
                11);
        SQLiteDatabase database = dbHelper.getWritableDatabase();
        return database;
    }
    
    /**
     * Native start of the transaction that closeDatabaseAndCommitTransaction ends;
     * importControlSystems brackets all of its saves between the two.
     */
    private native boolean openDatabaseAndBeginTransaction();
    
    /**
     * Native rebuild that dropAndRecreateNativeSettingsDatabase runs after deleting the
     * settings.db file.
     */
    private native boolean recreateNativeSettingsDatabase();    
    
    /**
     * Recursively deletes the folder if it exists; a missing folder does nothing, and a failure
     * part way through is logged and may leave some files in place.
     */
    public static void removeDisplayListFolder(String folder) {
        
        File f = new File(folder);
        log.debug("removeDisplayListFolder() " + folder);
        
        if (f.exists()) {
            try {
                FileUtils.deleteDirectory(f);
                log.debug("removeDisplayListFolder() deleted file " + folder);
            }
            catch (IOException ioe) {
                log.error("An error occured while deleting " + folder, ioe);
            }
        }
    }
    
    /**
     * Saves a primary config and then each config chained from it through getNext, giving every
     * secondary the primary's new row id as its primary link. Null user names and passwords are
     * replaced by empty strings on the caller's own objects first. The id argument is -1 unless
     * doUpdate is set. If the primary's save returns zero or less, the chain is skipped without a
     * log.
     */
    private void saveControlSystemConfigLinkedList(ControlSystemConfig config, boolean doUpdate) {
        
        if (config.getUserName() == null) {
            config.setUserName("");
        }
        
        if (config.getPassword() == null) {
            config.setPassword("");
        }
        
        int id = -1;
        if (doUpdate) {
            id = config.getId();
        }
        
        // The primary is saved with primary link -1; importControlSystems treats a primary link
        // below zero as a top-level record, so the two must stay in step.
        int primaryId =
                saveControlSystem(config.getName(), config.isUseLocalFile(), config.getHost(), config.getHttpPort(),
                        config.getHttpsPort(), config.getIpId(), config.isUseHttps(), config.getUserName(),
                        config.getPassword(), config.getCipPort(), config.getSecureCipPort(), config.getProjectName(),
                        id, config.isActive(), -1, true);
        
        ControlSystemConfig secondaryLink = config.getNext();
        if (primaryId > 0) {
            while (secondaryLink != null) {
                if (secondaryLink.getUserName() == null) {
                    secondaryLink.setUserName("");
                }
                
                if (secondaryLink.getPassword() == null) {
                    secondaryLink.setPassword("");
                }
                
                saveControlSystem(secondaryLink.getName(), secondaryLink.isUseLocalFile(), secondaryLink.getHost(),
                        secondaryLink.getHttpPort(), secondaryLink.getHttpsPort(), secondaryLink.getIpId(),
                        secondaryLink.isUseHttps(), secondaryLink.getUserName(), secondaryLink.getPassword(),
                        secondaryLink.getCipPort(), secondaryLink.getSecureCipPort(), secondaryLink.getProjectName(), id,
                        secondaryLink.isActive(), primaryId, true);
                
                secondaryLink = secondaryLink.getNext();
            }
        }
    }
    
    /**
     * Writes the records as pretty-printed JSON to export.cas in the external export folder,
     * replacing any earlier export, then starts a send intent with it attached. On API 23 and
     * later the file is shared through a FileProvider content URI with read permission; earlier
     * versions use a plain file URI. It returns false if the folder or file never comes to exist
     * or the file cannot be opened.
     */
    private boolean sendCASFileViaIntent(CASFile casFile) {
        boolean result = false;
        
        File gardatixFolder =
                new File(Environment.getExternalStorageDirectory() + File.separator + GARDATIX_FOLDER_NAME);
        if (!gardatixFolder.exists()) {
            gardatixFolder.mkdirs();
        }
        
        if (gardatixFolder.exists()) {
            result = true;
            
            File exportFile = new File(gardatixFolder, "export.cas");
            // createNewFile is only a pre-check here; PrintWriter would create the file itself,
            // but the exists test below decides whether the export goes ahead.
            if (!exportFile.exists()) {
                try {
                    boolean fileWasCreated = exportFile.createNewFile();
                    if (!fileWasCreated) {
                        log.error("Unable to export control system records to email, unable to create attachment file");
                    }
                }
                catch (IOException ioe) {
                    log.error("Unable to export control system records to email, " + ioe.getMessage());
                }
            }
            
            if (exportFile.exists()) {
                PrintWriter pw = null;
                try {
                    // Opening a PrintWriter on the file truncates its earlier contents, so each
                    // export fully replaces the previous one.
                    pw = new PrintWriter(exportFile);
                    
                    final Gson gson = new GsonBuilder().setPrettyPrinting().create();
                    
                    pw.write(gson.toJson(casFile));
                    pw.flush();
                    // Closing here makes the file complete before another app reads it; the second
                    // close in finally has no effect on an already closed writer.
                    pw.close();
                    
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // The authority must match a FileProvider declared for this app and the
                        // folder must be one it shares, or getUriForFile throws
                        // IllegalArgumentException.
                        uri = FileProvider.getUriForFile(androidContext, "com.gardatix.pyng.fileprovider", exportFile);
                    } else {
                        uri = Uri.fromFile(exportFile);
                    }
                    
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        // Without this grant, the receiving app could not open the content URI for
                        // the attachment.
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Nimbus App Configuration File");
                    if (uri != null) {
                        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        // The MIME type is set only together with the attachment; without a URI
                        // the intent goes out with no type.
                        emailIntent.setType("application/json");
                    }
                    emailIntent.putExtra(Intent.EXTRA_TEXT,
                            "Your Nimbus app configuration file is attached to this email.");
                    androidContext.startActivity(emailIntent);
                    
                }
                catch (FileNotFoundException fnfe) {
                    log.error("Unable to export control system records to email, " + fnfe.getMessage());
                    result = false;
                }
                finally {
                    if (pw != null) {
                        pw.close();
                        pw = null;
                    }
                }
            } else {
                result = false;
            }
        } else {
            log.error("Unable to export control system records to email, the gardatix folder does not exist");
        }
        
        return result;
    }
    
    /**
     * Same flow as sendCASFileViaIntent, but the log file is packed as a single entry into a zip
     * in the export folder, which is then attached as application/zip. If the log file does not
     * exist, the copy throws FileNotFoundException and the method logs it and returns false.
     */
    private boolean sendLogFileViaIntent(File logFile) {
        boolean result = false;
        
        File gardatixFolder =
                new File(Environment.getExternalStorageDirectory() + File.separator + GARDATIX_FOLDER_NAME);
        if (!gardatixFolder.exists()) {
            gardatixFolder.mkdirs();
        }
        
        if (gardatixFolder.exists()) {
            result = true;
            
            File exportFile = new File(gardatixFolder, "gardatix-app-log.zip");
            if (!exportFile.exists()) {
                try {
                    boolean fileWasCreated = exportFile.createNewFile();
                    if (!fileWasCreated) {
                        log.error("Unable to export logs, unable to create attachment file");
                    }
                }
                catch (IOException ioe) {
                    log.error("Unable to export logs, " + ioe.getMessage());
                }
            }
            
            if (exportFile.exists()) {
                
                ZipOutputStream out = null;
                try {
                    // Convert the log file into a zip
                    out = new ZipOutputStream(new FileOutputStream(exportFile));
                    out.putNextEntry(new ZipEntry("gardatix-app.log"));
                    
                    // The whole log is streamed into the current entry; closeEntry writes that
                    // entry's trailer and close then finishes the archive's central directory,
                    // which must happen before the file is shared.
                    FileUtils.copyFile(logFile, out);
                    
                    out.closeEntry();
                    out.close();
                    
                    Uri uri = null;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        uri = FileProvider.getUriForFile(androidContext, "com.gardatix.pyng.fileprovider", exportFile);
                    } else {
                        uri = Uri.fromFile(exportFile);
                    }
                    
                    Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        emailIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Nimbus App Log File");
                    if (uri != null) {
                        emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        emailIntent.setType("application/zip");
                    }
                    emailIntent.putExtra(Intent.EXTRA_TEXT,
                            "Your Nimbus app log file is attached to this email.");
                    
                    androidContext.startActivity(emailIntent);
                    
                }
                catch (FileNotFoundException e) {
                    log.error("Unable to export logs, " + e.getMessage());
                    result = false;
                }
                catch (IOException ioe) {
                    log.error("Unable to export logs, " + ioe.getMessage());
                    result = false;
                }
                finally {
                    // The stream may already be closed on the success path; closing it again is
                    // harmless and any error from that is ignored.
                    if (out != null) try { out.close(); } catch (IOException e) {}
                }
                
            } else {
                result = false;
            }
        } else {
            log.error("Unable to export logs, the gardatix folder does not exist");
        }
        
        return result;
    }
    
    /**
     * Must be called before createInstance and before any settings reader or platform call.
     */
    public static void setAndroidContext(Context androidContext) {
        
        AndrosImpl.androidContext = androidContext;
    }
    
    /**
     * Must be called before createInstance, which uses this context's activity.
     */
    public static void setFREContext(FREContext oFREContext) {
        
        AndrosImpl.oFREContext = oFREContext;
        
    }
    
    /**
     * Empties the log file in place by truncating its channel to zero length, keeping the file
     * itself. It returns false when the file does not exist or the truncation throws. Append mode
     * leaves the contents untouched when the stream is opened, so truncate(0) is the one step that
     * empties the file.
     */
    public static boolean truncateLogFile() {
        boolean result = false;
        
        File truncate = new File(getLogFileName());
        if (truncate.exists()) {
            FileOutputStream fos = null;
            FileChannel outChan = null;
            try {
                fos = new FileOutputStream(truncate, true);
                outChan = fos.getChannel();
                outChan.truncate(0);
                result = true;
            }
            catch (Exception e) {
                log.error("Was not able to truncate log file: " + e.getMessage());
                result = false;
            }
            finally {
                try {
                    if (outChan != null) {
                        outChan.close();
                    }
                    if (fos != null) {
                        fos.close();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        
        return result;
    }
    
    /**
     * Synchronized native methods lock this singleton, so at most one of them runs at a time on
     * it; a slow native call blocks every other synchronized entry point, while the unsynchronized
     * natives such as the logging calls can still run.
     */
    @Override
    public synchronized native short ProcessVideoWindowRequest(String streamUrl, int windowId, short requestType,
            boolean enable, WindowInfo windowInfo);
    
    /**
     * Not synchronized, unlike its neighbours, so it can run while another synchronized native
     * call holds the instance lock.
     */
    @Override
    public native boolean RunH264VideoStream(short streamId);
    
    @Override
    public synchronized native void SendDigitalPressJoin(short streamId, int join, int value);
    
    /**
     * Reads column 3 of the V2 list, the same column loadAppSettings maps to
     * check-for-project-update; false on an empty table, a missing column or a SQLite error.
     */
    @Override
    public boolean checkUpdateProjectSetting() {
        boolean result = false;
        
        SQLiteDatabase database = null;
        Cursor databaseCursor = null;
        try {
            database = openDatabase();
            
            if (database != null && database.isOpen()) {
                
                databaseCursor = database.query(true, "app_settings", SettingsDatabaseHelper.appSettingsColumnsV2, //$NON-NLS-1$
                        null, null,
                        null, null, null, null);
                
                if (databaseCursor.moveToFirst() == true) {
                    for (int index = 0; index < databaseCursor.getColumnCount(); index++) {
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV2[3])) {
                            result = NetUtils.intToBoolean(databaseCursor.getInt(index));
                            break;
                        }
                    }
                }
            }
        }
        catch (SQLiteException sqle) {
            log.error("An error occured while retrieving the auto reconnect setting", sqle);
        }
        finally {
            if (databaseCursor != null) {
                databaseCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        
        return result;
    }
    
    @Override
    public synchronized native boolean connectToControlSystem(int id);
    
    @Override
    public synchronized native void createNative();
    
    @Override
    public void deleteInAppPurchaseObject(String sku) {
    }
    
    @Override
    public synchronized native void dequeCIPBytes();

    @Override
    public synchronized native void destroyNative();

    /**
     * Clears the singleton and the stored contexts to allow a later clean restart.
     */
    public void destroySingleton() {
        
        // TODO Move all the resources to some central storage that is not intended to expose from here
        
        SINGLE_INSTANCE = null;
        
        // Clearing the flag makes the next createInstance reread the log level and call
        // loadLibrary again, which the runtime ignores for libraries this class loader already
        // loaded. Cached paths, the default launch URL, the futures, the executor, the video
        // helper and the location manager are left as they are.
        isAndrosNativeLibLoaded = false;
        androidContext = null;
        oFREContext = null;
    }
    
    @Override
    public synchronized native void disconnectFromControlSystem();
    
    /**
     * Flattens every stored config chain into one record list and exports it by email intent.
     * Example: a primary P1 with secondaries S1 and S2, then a primary P2, gives the records P1,
     * S1, S2, P2 in that order. Any failure shows one popup; success shows nothing here, since the
     * chooser or mail app takes over.
     */
    @Override
    public void emailAllControlSystemRecords() {
        
        boolean result = false;
        
        boolean androidStorageStateOK = isAbleToAccessExternalStorage();
        
        if (androidContext != null && androidStorageStateOK) {
            
            List<ControlSystemConfig> allControlSystems = getAllControlSystemConfigs();
            
            CASFile casFile = new CASFile();
            List<ControlSystemConfigJsonRecord> jsonRecords = new ArrayList<ControlSystemConfigJsonRecord>();
            
            ControlSystemConfigJsonRecord jsonRecord = null;
            ControlSystemConfig current = null;
            
            for (ControlSystemConfig config : allControlSystems) {
                // Write the top level of the linked list
                current = config;
                jsonRecord = ControlSystemConfigJsonRecord.toJsonRecord(current);
                jsonRecords.add(jsonRecord);
                
                // Write each next link, until we reach the end of the list
                current = config.getNext();
                while (current != null) {
                    jsonRecord = ControlSystemConfigJsonRecord.toJsonRecord(current);
                    jsonRecords.add(jsonRecord);
                    current = current.getNext();
                }
            }
            
            casFile.setRecords(jsonRecords);
            
            result = sendCASFileViaIntent(casFile);
        }
        
        // These checks run after the attempt only to log the reason; when either fails the export
        // was never tried and result was still false.
        if (androidContext == null) {
            log.error("Unable to export control system records to email, the android context was null");
            result = false;
        }
        
        if (!androidStorageStateOK) {
            log.error("Unable to export control system records to email, unable to access external storage. Storage state = "
                    + Environment.getExternalStorageState());
            result = false;
        }
        
        if (!result) {
            dispatchStatusEventAsync("SHOW_POPUP_MESSAGE", "An error occured while exporting settings");
        }
        
    }
    
    /**
     * Uses the same checks and popup as the records export; the log path comes from
     * getLogFileName, and a missing log file makes the zip step fail, so the popup appears.
     */
    @Override
    public void emailLogs() {
        
        boolean result = false;
        
        boolean androidStorageStateOK = isAbleToAccessExternalStorage();
        
        if (androidContext != null && androidStorageStateOK) {
            
            File logFile = new File(getLogFileName());
            
            result = sendLogFileViaIntent(logFile);
        }
        
        if (androidContext == null) {
            log.error("Unable to export logs, the android context was null");
            result = false;
        }
        
        if (!androidStorageStateOK) {
            log.error("Unable to export logs, unable to access external storage. Storage state = "
                    + Environment.getExternalStorageState());
            result = false;
        }
        
        if (!result) {
            dispatchStatusEventAsync("SHOW_POPUP_MESSAGE", "An error occured while exporting logs");
        }
        
    }
    
    @Override
    public synchronized native void enterDemoMode(String androidProjectPath);
    
    @Override
    public synchronized native boolean executeSIPCommand(String command, String uri);
    
    /**
     * Callers here treat each element as the head of a chain walked through getNext, with
     * secondaries reachable only from their primary.
     */
    @Override
    public synchronized native List<ControlSystemConfig> getAllControlSystemConfigs();
    
    /**
     * Reads column 1 of the V2 list, the same column loadAppSettings maps to auto-reconnect; false
     * on an empty table, a missing column or a SQLite error.
     */
    @Override
    public boolean getAutoReconnectSetting() {
        boolean result = false;
        
        SQLiteDatabase database = null;
        Cursor databaseCursor = null;
        try {
            database = openDatabase();
            
            if (database != null && database.isOpen()) {
                
                databaseCursor = database.query(true, "app_settings", SettingsDatabaseHelper.appSettingsColumnsV2, //$NON-NLS-1$
                        null, null,
                        null, null, null, null);
                
                if (databaseCursor.moveToFirst() == true) {
                    for (int index = 0; index < databaseCursor.getColumnCount(); index++) {
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV2[1])) {
                            result = NetUtils.intToBoolean(databaseCursor.getInt(index));
                            break;
                        }
                    }
                }
            }
        }
        catch (SQLiteException sqle) {
            log.error("An error occured while retrieving the auto reconnect setting", sqle);
        }
        finally {
            if (databaseCursor != null) {
                databaseCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        
        return result;
    }
    
    @Override
    public int getAvailableFreeMemory() {
        /*
         * TODO There are 2 flavors of this method on Android: one includes cached apps memory, the other doesn't
         * Be more precise here.
         * TODO Consider increasing this in case UI works reasonably on large devices
         */
        // Fixed value of 500 MB
        return 500 * (1 << 20);
    }
    
    @Override
    public synchronized native byte[] getCIPByteQueueFront();
    
    public String getConsoleVersionLabel() {
        return mConsoleVersionLabel;
    }
    
    @Override
    public synchronized native ControlSystemConfig getControlSystemConfig(int id);
    
    @Override
    public String getDeviceIPAddress() {
        return doGetDeviceIPAddress();
    }
    
    /**
     * Gathers identifiers for licensing: the telephony device id and the Wi-Fi MAC, each trimmed
     * and replaced by an empty string when missing, plus the Google mail account, the platform
     * text and the registration id. It returns null only when there is no Android context.
     * getDeviceId needs the phone-state permission and throws SecurityException without it.
     */
    @Override
    public DeviceLicenseData getDeviceLicenseData() {
        
        DeviceLicenseData result = null;
        
        if (androidContext != null) {
            // get telephony
            TelephonyManager telephonyManager =
                    (TelephonyManager) androidContext.getSystemService(Context.TELEPHONY_SERVICE);
            
            // get wifi
            WifiManager wifiManager = (WifiManager) androidContext.getSystemService(Context.WIFI_SERVICE);
            String mac = null;
            String deviceid = null;
            if (telephonyManager != null) {
                // The device id is fetched again for each test and kept only when it is not empty;
                // the MAC below follows the same pattern.
                if (telephonyManager.getDeviceId() != null && !"".equals(telephonyManager.getDeviceId())) {
                    deviceid = telephonyManager.getDeviceId();
                }
            }
            if (wifiManager != null) {
                if (wifiManager.getConnectionInfo() != null) {
                    if (wifiManager.getConnectionInfo().getMacAddress() != null) {
                        if (!"".equals(wifiManager.getConnectionInfo().getMacAddress())) {
                            mac = wifiManager.getConnectionInfo().getMacAddress();
                        }
                    }
                }
            }
            
            String deviceId = (deviceid == null ? "" : deviceid.trim());
            String macAddress = (mac == null ? "" : mac.trim());
            
            result = new DeviceLicenseData();
            result.setTelephonyId(deviceId);
            result.setWifiId(macAddress);
            result.setUserId(getUserId());
            // Gives text such as Android 9, built from the release string rather than the API
            // level.
            result.setPlatformString("Android " + android.os.Build.VERSION.RELEASE);
            result.setGoogleCloudMessageRegistrationIdString(regid);
        }
        
        return result;
    }
    
    @Override
    public String getDocsDir() {
        // Same value as getAppFilesPath, so null before any context was set.
        return getAppFilesPath();
    }
    
    @Override
    public synchronized native boolean getExtendedLengthSupported();
    
    /**
     * Reads column 11 of the V3 list, the same column loadAppSettings maps to full-screen mode;
     * false on an empty table or a missing column, and a SQLite error is only printed.
     */
    @Override
    public boolean getFullScreenModeSetting() {
        boolean result = false;
        
        SQLiteDatabase database = null;
        Cursor databaseCursor = null;
        try {
            database = openDatabase();
            
            if (database != null && database.isOpen()) {
                
                databaseCursor = database.query(true, "app_settings", SettingsDatabaseHelper.appSettingsColumnsV3, //$NON-NLS-1$
                        null, null,
                        null, null, null, null);
                
                if (databaseCursor.moveToFirst() == true) {
                    for (int index = 0; index < databaseCursor.getColumnCount(); index++) {
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[11])) {
                            
                            result = NetUtils.intToBoolean(databaseCursor.getInt(index));
                            break;
                        }
                    }
                }
            }
        }
        catch (SQLiteException sqle) {
            sqle.printStackTrace();
        }
        finally {
            if (databaseCursor != null) {
                databaseCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        
        return result;
    }
    
    public String getFullVersionNumber() {
        return mFullVersionNumber;
    }
    
    /**
     * Reads column 14 of the V5 list from the first app_settings row; false on an empty table, a
     * missing column or a SQLite error. No other reader here uses this index.
     */
    @Override
    public boolean getHideDemoProjectSetting() {
        
        boolean result = false;
        
        SQLiteDatabase database = null;
        Cursor databaseCursor = null;
        try {
            database = openDatabase();
            
            if (database != null && database.isOpen()) {
                
                databaseCursor = database.query(true, "app_settings", SettingsDatabaseHelper.appSettingsColumnsV5, //$NON-NLS-1$
                        null, null,
                        null, null, null, null);
                
                if (databaseCursor.moveToFirst() == true) {
                    for (int index = 0; index < databaseCursor.getColumnCount(); index++) {
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV5[14])) {
                            result = NetUtils.intToBoolean(databaseCursor.getInt(index));
                            break;
                        }
                    }
                }
            }
        }
        catch (SQLiteException sqle) {
            log.error("An error occured while retrieving the hide demo project setting", sqle);
        }
        finally {
            if (databaseCursor != null) {
                databaseCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        
        return result;
    }
    
    public IabHelper getIabHelper() {
        return mHelper;
    }
    
    public DefaultInventoryListener getInventoryListener() {
        return mInventoryListener;
    }

    @Override
    public synchronized native int getLastConnectedControlSystemId();
    
    /**
     * Reads column 7 of the V2 list, the same column loadAppSettings maps to the lock-config flag;
     * false on an empty table, a missing column or a SQLite error.
     */
    @Override
    public boolean getLockConfigSetting() {
        boolean result = false;
        
        SQLiteDatabase database = null;
        Cursor databaseCursor = null;
        try {
            database = openDatabase();
            
            if (database != null && database.isOpen()) {
                
                databaseCursor = database.query(true, "app_settings", SettingsDatabaseHelper.appSettingsColumnsV2, //$NON-NLS-1$
                        null, null,
                        null, null, null, null);
                
                if (databaseCursor.moveToFirst() == true) {
                    for (int index = 0; index < databaseCursor.getColumnCount(); index++) {
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV2[7])) {
                            result = NetUtils.intToBoolean(databaseCursor.getInt(index));
                            break;
                        }
                    }
                }
            }
        }
        catch (SQLiteException sqle) {
            log.error("An error occured while retrieving the lock configuration setting", sqle);
        }
        finally {
            if (databaseCursor != null) {
                databaseCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        
        return result;
    }
    
    @Override
    public synchronized native int getMaxPacketLength();
    
    @Override
    public synchronized native byte[] getNextMJPEGImage(int streamID);
    
    /**
     * Returns the stored integer from column 2 of the V3 list unchanged, the column
     * loadAppSettings maps to orientation lock. It falls back to ORIENTATION_PORTRAIT when there
     * is no row, the column is missing or SQLite throws.
     */
    @Override
    public int getOrientationLockSetting() {
        int orientationLockSetting = Configuration.ORIENTATION_PORTRAIT;
        
        SQLiteDatabase database = null;
        Cursor databaseCursor = null;
        try {
            database = openDatabase();
            
            if (database != null && database.isOpen()) {
                
                databaseCursor = database.query(true, "app_settings", SettingsDatabaseHelper.appSettingsColumnsV3, //$NON-NLS-1$
                        null, null,
                        null, null, null, null);
                
                if (databaseCursor.moveToFirst() == true) {
                    for (int index = 0; index < databaseCursor.getColumnCount(); index++) {
                        
                        if (databaseCursor.getColumnName(index).equalsIgnoreCase(SettingsDatabaseHelper.appSettingsColumnsV3[2])) {
                            orientationLockSetting = databaseCursor.getInt(index);
                            break;
                        }
                    }
                }
            }
        }
        catch (SQLiteException sqle) {
            log.error("An error occured while retrieving the orientation lock setting", sqle);
        }
        finally {
            if (databaseCursor != null) {
                databaseCursor.close();
            }
            if (database != null) {
                database.close();
            }
        }
        
        return orientationLockSetting;
    }
    
    @Override
    public synchronized native ReservedJoinData getReservedJoinQueueFront();
    
    public String getSGVersionLabel() {
        return mSGVersionLabel;
    }
    
    /**
     * Builds the path only; the folder is not created here, and a null files path makes the text
     * start with null/.
     */
    @Override
    public String getToolboxUploadDir() {
        return getAppFilesPath() + "/" + TOOLBOX_UPLOAD_FOLDER_NAME;
    }
    
    @Override
    public synchronized native boolean getUtf16Supported();
    
    @Override
    public synchronized native List<Integer> getVideoWindowCountFor(int type);

    @Override
    public synchronized native void handleDeviceState(int newState);

    /**
     * Compares the project versions of the new manifest and the existing one, and reports no
     * change only when both parse, both contain a project section and the versions are equal. Any
     * missing file, parse error or missing section leaves the result true. Example: new version 6
     * against existing 5 gives true, and 5 against 5 gives false.
     */
    @Override
    public boolean hasConsoleUploadedProjectChanged(String projectFile, String consoleProject) {
        
        boolean result = true;
        
        ProjectManifestParser parser = new ProjectManifestParser();
        Layer newLayer;
        
        try {
            newLayer = parser.readManifest(projectFile);
            Layer existingLayer = parser.readManifest(consoleProject);
            
            if (existingLayer != null && existingLayer.getProject() != null) {
                if (newLayer != null && newLayer.getProject() != null) {
                    if (existingLayer.getProject().getVersion() == newLayer.getProject().getVersion()) {
                        result = false;
                    }
                }
            }
        }
        catch (FileNotFoundException fnfe) {
            log.error("Unable to check for console project file changes.", fnfe);
        }
        catch (IOException ioe) {
            log.error("Unable to check for console project file changes.", ioe);
        }
        catch (SAXException sax) {
            log.error("Unable to check for console project file changes.", sax);
        }
        
        return result;
    }
    
    @Override
    public boolean hasPurchased(String sku) {
        
        return true;
    }
    
    /**
     * Reads a CAS JSON file, validates it, and inside one native transaction saves each top-level
     * record as a chain with the records that name it as their primary link. Records with a
     * primary link of zero or more are skipped in the outer loop, because they are saved inside
     * their primary's chain. Example: A with ID 1 and link -1, plus B and C with link 1, saves as
     * the chain A, B, C. Results reach the front end as popups; a missing CAS file is only logged.
     */
    @Override
    public void importControlSystems(InputStream is) {
        
        CASFile casFile = CASFile.fromStream(is);
        
        if (casFile != null) {
            
            boolean validationSuccessful = casFile.validate();
            
            if (!validationSuccessful) {
                log.error("Unable to import control system json records, validation failed");
                dispatchStatusEventAsync("SHOW_POPUP_MESSAGE_NO_SWIRL", "Unable to import systems, validation failed");
            } else {
                
                // Validation happens before the transaction opens, so a file that fails validation
                // never touches the database.
                boolean dbOpen = openDatabaseAndBeginTransaction();
                if (!dbOpen) {
                    
                    log.error("Unable to import control system json records, unable to open database and being a transaction");
                    dispatchStatusEventAsync("SHOW_POPUP_MESSAGE_NO_SWIRL", "Unable to import systems, database error");
                    
                } else {
                    
                    log.debug("Begining database transaction");
                    
                    List<ControlSystemConfigJsonRecord> jsonRecords = casFile.getRecords();
                    
                    ControlSystemConfig top = null;
                    ControlSystemConfig current = null;
                    List<ControlSystemConfigJsonRecord> linkedRecords = null;
                    
                    for (ControlSystemConfigJsonRecord jsonRecord : jsonRecords) {
                        
                        top = ControlSystemConfig.toControlSystemConfig(jsonRecord);
                        
                        // A top-level record without an ID is saved on its own, since no other
                        // record can be matched to it as primary.
                        if (top.getPrimaryLink() < 0) {
                            
                            if (jsonRecord.getID() != null) {
                                // Get all records that have this record as the primary link
                                linkedRecords = casFile.getAllRecordsWithPrimaryLink(jsonRecord.getID());
                                
                                // Construct the linked list to be saved
                                current = top;
                                for (ControlSystemConfigJsonRecord linkedRecord : linkedRecords) {
                                    // Linked records are chained in the order
                                    // getAllRecordsWithPrimaryLink returns them, which sets their
                                    // save order.
                                    ControlSystemConfig next = ControlSystemConfig.toControlSystemConfig(linkedRecord);
                                    current.setNext(next);
                                    current = next;
                                }                            
                            }
                            
                            // Iterate through the list and save each record to the database
                            saveControlSystemConfigLinkedList(top, false);
                        }
                    }
                    
                    // The commit runs after all chains, whatever the individual save results were.
                    boolean commitbed = closeDatabaseAndCommitTransaction();
                    
                    if (!commitbed) {
                        
                        log.error("Unable to import control system json records, commit transaction and close the database");
                        dispatchStatusEventAsync("SHOW_POPUP_MESSAGE_NO_SWIRL", "Unable to import systems, database error");
                        
                    } else {
                        // Everything is OK
                        dispatchStatusEventAsync("SHOW_POPUP_MESSAGE_NO_SWIRL", "Import successful.\n\nPress anywhere to continue.");
                    }
                    
                }
            }
        } else {
            log.error("No CAS file was found in the input stream. No records were imported.");
        }
    }
    
    @Override
    public boolean isAppInForeground() {
        return appInForeground;
    }
    
    // TODO Re-factor?
    public native boolean isConnectToControlSystem();
    
    /**
     * Neither this method nor the native it calls is synchronized, so it can run while another
     * native call holds the instance lock.
     */
    @Override
    public boolean isConnected() {
        return isConnectToControlSystem();
    }
    
    @Override
    public boolean isFirstTimeRun() {
        return false;
    }
    
    @Override
    public boolean isForegrounded() {
        return isAppInForeground();
    }
    
    @Override
    public boolean isNativeCodeCreated() {
        return nativeCodeCreated;
    }

    public boolean isNativeSetVersionLabelSet() {
        return nativeSetVersionLabelSet;
    }
    
    /**
     * True only when the config's working folder under the files path and the Environment.xml
     * inside it both exist; a working folder named proj1 checks <files>/proj1/Environment.xml.
     */
    @Override
    public boolean isPreviewAvailableFor(ControlSystemConfig controlSystemConfig) {
        boolean result = false;
        
        String relativepathToWorkingDir = controlSystemConfig.getWorkingDir();
        String pathToWorkingDir = getAppFilesPath() + "/" + relativepathToWorkingDir;
        String pathToEnvironmentFile = pathToWorkingDir + "/Environment.xml";
        
        File workingDir = new File(pathToWorkingDir);
        File environmentFile = new File(pathToEnvironmentFile);
        
        if (workingDir.exists() && environmentFile.exists()) {
            result = true;
        }
        
        return result;
    }
    
    public void loadDemoProjectZip(Layer layer, String string, String string2) {
    }
    
    @Override
    public synchronized native SipSettings loadSIPSettings();
    
    /**
     * The logging entry points go straight to native code without synchronization, so logging
     * never waits for the instance lock.
     */
    @Override
    public native void log(int channel, int level, String message);
    
    @Override
    public native void logD(int channel, String message);
    
    @Override
    public native void logE(int channel, String message);
    
    public native void logF(int channel, String message);
    
    @Override
    public native void logI(int channel, String message);
    
    @Override
    public native void logW(int channel, String message);
    
    public synchronized native void notifyDownloadProjectFilesSuceeded();
    
    /**
     * LocationManager calls this on the looper thread of the thread that registered in
     * startGeolocationUpdates; the coordinates go to a synchronized native method, so a long
     * native call elsewhere delays it.
     */
    @Override
    public void onLocationChanged(Location location) {
        log.debug("onLocationChanged:  " + location.getLatitude() + " " + location.getLongitude());
        setGeolocationInfo(location.getLatitude(), location.getLongitude());
    }
    
    @Override
    public synchronized native void onProjectDownloadFailed(String reason);
    
    @Override
    public synchronized native void onProjectDownloadSucceded(boolean httpsUrl);
    
    /**
     * Provider and status changes are ignored; only location fixes are forwarded.
     */
    @Override
    public void onProviderDisabled(String provider) {
    }
    
    @Override
    public void onProviderEnabled(String provider) {
    }
    
    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
    
    @Override
    public synchronized native void onWifiIPAddressChanged(String address);
    
    /**
     * Simulates a whole back-key press by dispatching a down event and then an up event to the
     * activity, as a physical key would; with no FRE context or activity it only logs.
     */
    @Override
    public void pressBackButton() {
        
        if (oFREContext == null || oFREContext.getActivity() == null) {
            log.warn("The FRE context is null, unable to press the back button");
        } else {
            oFREContext.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            oFREContext.getActivity().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
    }
    
    @Override
    public synchronized native void processCipDataFromFlash(byte[] cipCommands);
    
    /**
     * When updates are available, tells the front end to drop its current UI, waits 700 ms,
     * replaces the upload folder with the temp upload folder and recreates an empty temp folder.
     * Either way it then queues a load of local_Manifest.xml from the upload folder. Without a
     * control-system connection the task's callback is suppressed, and success is announced only
     * when updatesAvailable is true.
     */
    @Override
    public void processConsoleUploadedProject(boolean updatesAvailable) {
        
        log.debug("processConsoleUploadedProject() projectHasChanged = " + updatesAvailable);
        
        String directory = null;
        
        if (updatesAvailable) {
            
            try {
                
                log.debug("processConsoleUploadedProject() removing core 3 ui from stage");
                
                dispatchStatusEventAsync("RETURN_TO_SYSTEM_SCREEN", ""); // Removes Core 3 UI from the stage
                
                // Wait for core 3 ui to remove from stage and its resources to be released.
                try {
                    // A fixed pause rather than a handshake with the front end; an interrupt ends
                    // it early and the file work goes ahead.
                    Thread.sleep(700);
                }
                catch (InterruptedException ie) {
                    
                }
                
                log.debug("processConsoleUploadedProject() deleting current directory");
                // The current folder is deleted before the copy, so a failure in between leaves no
                // upload folder; the IOException is only logged and the load below is still
                // queued.
                FileUtils.deleteDirectory(CresnetService.uploadDir);
                
                log.debug("processConsoleUploadedProject() copying temp directory");
                FileUtils.copyDirectory(CresnetService.tempUploadDir, CresnetService.uploadDir);
                
                log.debug("processConsoleUploadedProject() Cleaning temp directory");
                FileUtils.deleteDirectory(CresnetService.tempUploadDir);
                
                // Re-create the temp upload directory
                if (!CresnetService.tempUploadDir.exists()) {
                    // mkdir creates only the last level, so the temp folder is recreated only if
                    // its parent still exists.
                    CresnetService.tempUploadDir.mkdir();
                }
                
            }
            catch (IOException ioe) {
                log.warn("Unable to update local file working directory. ", ioe);
            }
            
        }
        // Read after the update branch, so the load always targets the upload folder, refreshed or
        // not.
        directory = CresnetService.uploadDir.getAbsolutePath();
        
        LoadProjectTask loadTask = new LoadProjectTask(androidContext, AndrosImpl.getInstance(), null, "local_Manifest.xml", "local_Manifest.xml",
                directory, false);
        loadTask.setNotifyOnSuccess(updatesAvailable);
        // This native check runs on the calling thread before submission, so connection state is
        // sampled now, not when the task runs.
        if (isConnectToControlSystem() == false) {
            loadTask.setSuppressCallback(true);
        }
        
        // Only the previous console-upload load is cancelled; downloads and other loads on the
        // shared executor keep their place.
        if (consoleUploadFuture != null && !consoleUploadFuture.isDone()) {
            // We are attempting to load another project while one is already loading
            consoleUploadFuture.cancel(true);
        }
        consoleUploadFuture = singleThreadedExecutor.submit(loadTask);
    }
    
    public synchronized native void processVideoObj(String type, String url, String h264, int handle, boolean useHttps);

    /**
     * Acquires a full wake lock with ON_AFTER_RELEASE when the keep-device-on setting is true and
     * no lock is held, and releases any held lock otherwise, so repeated calls with an unchanged
     * setting change nothing. A lock is created only when the field is null and acquired once
     * without a timeout, so the single release in releaseWakeLock balances it under default
     * reference counting.
     */
    @Override
    public void processWakeLockSetting() {
        
        if (getKeepDeviceOnSetting()) {
            
            if (wakeLock == null) {
                
                if (androidContext == null) {
                    log.warn("Unable to acquire a wake lock because there is no android context set");
                } else {
                    // Acquire the wake lock
                    PowerManager powerManager =
                            (PowerManager) androidContext.getSystemService(Context.POWER_SERVICE);
                    
                    // FULL_WAKE_LOCK keeps the screen and keyboard backlight on; ON_AFTER_RELEASE
                    // resets the user-activity timer on release, so the screen stays lit a little
                    // longer after the lock goes.
                    wakeLock =
                            powerManager.
                                    newWakeLock(PowerManager.FULL_WAKE_LOCK
                                            | PowerManager.ON_AFTER_RELEASE, "Nimbus");
                    wakeLock.acquire();
                }
            }
        } else {
            // Release the wake lock
            releaseWakeLock();
        }
    }

    public synchronized native void readMJPEGSource(String type, String url, String hostname, int port);

    @Override
    public native int registerLogCategory(String category);
    
    /**
     * Does nothing when no lock is held; nulling the field lets processWakeLockSetting create and
     * acquire a new lock later.
     */
    @Override
    public void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }
    
    @Override
    public synchronized native boolean removeControlSystemConfig(int id);
    
    @Override
    public synchronized native List<String> retrieveDiscoveredDevices();
    
    /**
     * Called with primary link -1 for a top-level record and with the primary's returned id for
     * each secondary; saveControlSystemConfigLinkedList treats a return of zero or less as
     * failure.
     */
    @Override
    public synchronized native int saveControlSystem(String name, boolean useLocalFile, String host, int httpPort,
            int httpsPort,
            int ipId, boolean useHttps, String userName, String password, int cipPort, int sipPort, String workingDir,
            int id, boolean isSameSystem, int primaryLink, boolean mode);
    
    @Override
    public void saveInAppPurchaseObject(Purchase purchase, String sku) {
    }
    
    @Override
    public synchronized native boolean saveSIPSettings(String sipExtension, String displayName, String serverAddress, String serverPort,
            String serverUserName, String serverUserPassword, String pagingGroups, String localPort);
    
    @Override
    public synchronized native void sendReservedJoin(int digitalJoin, int digitalValue);

    @Override
    public synchronized native void sendReservedJoin(int joinNumber, String value);
    
    @Override
    public synchronized native void sendReservedJoin(int digitalJoin, boolean digitalValue);
    
    @Override
    public void setAppInForeground(boolean appInForeground) {
        this.appInForeground = appInForeground;
    }
    
    @Override
    public synchronized native void setAppLaunchUrl(String url);
    
    @Override
    public void setConsoleVersionLabel(String consoleVersionLabel) {
        this.mConsoleVersionLabel = consoleVersionLabel;
    }
    
    @Override
    public synchronized native void setControlSystemReconnectMode(boolean forceTcpConnection);
    
    /**
     * An instance setter that writes a static field, so the value is shared with the static launch
     * methods and survives destroySingleton.
     */
    @Override
    public void setDefaultLaunchUrl(String defaultLaunchUrl) {
        
        AndrosImpl.defaultLaunchUrl = defaultLaunchUrl;
    }
    
    @Override
    public void setFullVersionNumber(String fullNumber) {
        this.mFullVersionNumber = fullNumber;
    }
    
    /**
     * Receives each fix forwarded by onLocationChanged.
     */
    public synchronized native void setGeolocationInfo(double latitude, double longitude);
    
    @Override
    public synchronized native void setLastConnectedControlSystemId(int id);
    
    @Override
    public native void setLogLevel(int level);
    
    @Override
    public void setSGVersionLabel(String sgVersionLabel) {
        this.mSGVersionLabel = sgVersionLabel;
    }
    
    @Override
    public native void setStageOrientation(int type);
    
    @Override
    public synchronized native void setVersionLabel(String versionLabel);
    
    @Override
    public void showAlert(String title) {
    }
    
    /**
     * Starts the settings activity in a new task from the stored context; without a context it
     * logs and returns, and a missing activity is logged, not thrown.
     */
    @Override
    public void showAndroidSettings() {
        
        if (androidContext == null) {
            log.error("Unable to show android settings screen, because androidContext is null");
            return;
        }
        
        log.debug("About to create settings activity Intent");
        
        Intent settingsIntentExplict = new Intent(androidContext, SettingsActivity.class);
        settingsIntentExplict.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        try {
            androidContext.startActivity(settingsIntentExplict);
        }
        catch (ActivityNotFoundException e) {
            log.error("Unable to start the settings activity", e);
        }
    }
    
    /**
     * Creates the billing helper and starts its asynchronous inventory query only on the first
     * call, then starts the billing activity on every call. The activity can open while that first
     * query is still running, and the stored context must be set.
     */
    @Override
    public void showInAppPurchaseActivity() {
        if (mHelper == null) {
            mHelper = new IabHelper(androidContext, base64EncodedPublicKey);
            mInventoryListener = new DefaultInventoryListener(androidContext, this);
            mHelper.queryInventoryAsync(false, null, mInventoryListener);
        }
        Intent intent = new Intent(androidContext, InAppBillingActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        androidContext.startActivity(intent);
    }
    
    @Override
    public void showMainSetupScreen() {
    }
    
    @Override
    public synchronized native void startAutoConnectToLastCIPConnection(int skipDiscovery);
    
    @Override
    public synchronized native void startDeviceDiscovery();
    
    /**
     * Gets the location manager on first use, then registers this object for network-provider
     * fixes with zero minimum time and distance, so every fix the provider delivers is passed on.
     * The calling thread needs a Looper, and a location permission is required or
     * SecurityException is thrown. A repeat call with the same listener replaces the earlier
     * request.
     */
    @Override
    public void startGeolocationUpdates() {
        log.debug("startGeolocationUpdates");
        if( locationManager_ == null )
        {
            log.debug("creating locationManager");
            locationManager_ = (LocationManager) androidContext.getSystemService(Context.LOCATION_SERVICE);
        }
        locationManager_.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
    }
    
    /**
     * Asks the front end to restart its UI on the config's working folder; the event's level field
     * carries that folder's absolute path.
     */
    @Override
    public void startPreview(ControlSystemConfig controlSystemConfig) {
        String relativepathToWorkingDir = controlSystemConfig.getWorkingDir();
        String pathToWorkingDir = getAppFilesPath() + "/" + relativepathToWorkingDir;
        dispatchStatusEventAsync("RESTART_CORE3UI", new File(pathToWorkingDir).getAbsolutePath());
    }
    
    /**
     * Stops the service whose static upload folders processConsoleUploadedProject uses; without a
     * context nothing happens, and stopping a service that is not running has no effect.
     */
    public void stopCresnetService() {
        if (androidContext != null) {
            log.debug("Stopping CresnetService");
            Intent intent = new Intent(androidContext, CresnetService.class);
            androidContext.stopService(intent);
        }
    }
    
    /**
     * Static, so it outlives destroySingleton; created by the first startGeolocationUpdates and
     * reused after that.
     */
    private static LocationManager locationManager_;
    @Override
    public void stopGeolocationUpdates() {
        log.debug("stopGeolocationUpdates");
        if( locationManager_ != null )
            locationManager_.removeUpdates(this);
    }
    
    public synchronized native void stopMJPEGSource(int streamSourceID);
    
    @Override
    public native boolean unregisterLogCategory(int category);
    
    @Override
    public synchronized native void videoUrlStatus(String streamURL, boolean isConnected);
        
}
