/*
 * Builds the table that maps the names called from the ActionScript side to native FREFunction
 * handlers, and keeps the AndrosApi those handlers use. The constructor creates each handler,
 * registers most of them as observers, and stores them by key; the AIR runtime later reads that
 * table through getFunctions. When setAndros receives an AndrosApi, it stores it and pushes it to
 * every registered observer, so handlers see a value only after that call. The observers and the
 * stored AndrosApi belong to one context instance, and dispose does not clear them.
 */
package com.gardatix.mobile.core3.fre;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.functions.AnalogResJoinInFunction;
import com.gardatix.mobile.core3.fre.functions.AppInvokedFromUrlFunction;
import com.gardatix.mobile.core3.fre.functions.DeviceStateFunction;
import com.gardatix.mobile.core3.fre.functions.DigitalResJoinInFunction;
import com.gardatix.mobile.core3.fre.functions.DisconnectFromControlSystemFunction;
import com.gardatix.mobile.core3.fre.functions.EnterDemoModeFunction;
import com.gardatix.mobile.core3.fre.functions.ExecuteSIPCommandFunction;
import com.gardatix.mobile.core3.fre.functions.ExportAllSettingsFunction;
import com.gardatix.mobile.core3.fre.functions.ExportLogsFunction;
import com.gardatix.mobile.core3.fre.functions.GetAutoReconnectFunction;
import com.gardatix.mobile.core3.fre.functions.GetAvailableFreeMemoryFunction;
import com.gardatix.mobile.core3.fre.functions.GetControlSystemConfigsFunction;
import com.gardatix.mobile.core3.fre.functions.GetControlSystemFlagsFunction;
import com.gardatix.mobile.core3.fre.functions.GetDeviceIPFunction;
import com.gardatix.mobile.core3.fre.functions.GetDocsDirFunction;
import com.gardatix.mobile.core3.fre.functions.GetFullScreenModeFunction;
import com.gardatix.mobile.core3.fre.functions.GetHideDemoProjectFunction;
import com.gardatix.mobile.core3.fre.functions.GetLastConnectedControlSystemIdFunction;
import com.gardatix.mobile.core3.fre.functions.GetLockConfigFunction;
import com.gardatix.mobile.core3.fre.functions.GetLockOrientationFunction;
import com.gardatix.mobile.core3.fre.functions.HasInAppActivationFunction;
import com.gardatix.mobile.core3.fre.functions.ImportSettingsFromIntent;
import com.gardatix.mobile.core3.fre.functions.InitializeFunction;
import com.gardatix.mobile.core3.fre.functions.IsFirstTimeRunFunction;
import com.gardatix.mobile.core3.fre.functions.IsPreviewAvailableFunction;
import com.gardatix.mobile.core3.fre.functions.LoadSipSettingsFunction;
import com.gardatix.mobile.core3.fre.functions.LogFunction;
import com.gardatix.mobile.core3.fre.functions.MemoryStatsFunction;
import com.gardatix.mobile.core3.fre.functions.MjpegImageFunction;
import com.gardatix.mobile.core3.fre.functions.NoOp;
import com.gardatix.mobile.core3.fre.functions.ProcessCipData;
import com.gardatix.mobile.core3.fre.functions.ProcessVideoObject;
import com.gardatix.mobile.core3.fre.functions.ProcessWakeLockSetting;
import com.gardatix.mobile.core3.fre.functions.RecordVerLabel;
import com.gardatix.mobile.core3.fre.functions.RegisterLogCat;
import com.gardatix.mobile.core3.fre.functions.ReleaseWakeLock;
import com.gardatix.mobile.core3.fre.functions.RemoveControlSys;
import com.gardatix.mobile.core3.fre.functions.RenderVideoWindows;
import com.gardatix.mobile.core3.fre.functions.RestoreIAPs;
import com.gardatix.mobile.core3.fre.functions.RetrieveDiscoveredDevices;
import com.gardatix.mobile.core3.fre.functions.ReturnCipDataFunction;
import com.gardatix.mobile.core3.fre.functions.ReturnResJoinDataFunction;
import com.gardatix.mobile.core3.fre.functions.SaveControlSystemFunction;
import com.gardatix.mobile.core3.fre.functions.SaveSipSettingsFunction;
import com.gardatix.mobile.core3.fre.functions.ScreenDensityFunction;
import com.gardatix.mobile.core3.fre.functions.ScreenOrientationFunction;
import com.gardatix.mobile.core3.fre.functions.SerialResJoinInFunction;
import com.gardatix.mobile.core3.fre.functions.SetActionScriptDataFunction;
import com.gardatix.mobile.core3.fre.functions.SetCsReconnectFunction;
import com.gardatix.mobile.core3.fre.functions.SetDefaultLaunchUrlFunction;
import com.gardatix.mobile.core3.fre.functions.SetLastConnectedControlSystemIdFunction;
import com.gardatix.mobile.core3.fre.functions.ShowAndroidSettingsFunction;
import com.gardatix.mobile.core3.fre.functions.ShutdownAppFunction;
import com.gardatix.mobile.core3.fre.functions.SingleControlSystemConfigFunction;
import com.gardatix.mobile.core3.fre.functions.StageOriChangingFunction;
import com.gardatix.mobile.core3.fre.functions.StartAutoConnectToLastCIPConnectionFunction;
import com.gardatix.mobile.core3.fre.functions.StartClientFunction;
import com.gardatix.mobile.core3.fre.functions.StartDeviceDiscoveryFunction;
import com.gardatix.mobile.core3.fre.functions.StartGeolocationUpdatesFunction;
import com.gardatix.mobile.core3.fre.functions.StartIapPurchaseFunction;
import com.gardatix.mobile.core3.fre.functions.StartPreviewFunction;
import com.gardatix.mobile.core3.fre.functions.StopGeolocationUpdatesFunction;
import com.gardatix.mobile.core3.fre.functions.ToolboxUploadDirFunction;
import com.gardatix.mobile.core3.fre.functions.UnregisterLogCatFunction;
import com.gardatix.mobile.core3.fre.functions.VideoUrlStatusFunction;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Each createContext call in Extension produces its own instance, so each context has its own
 * function map, observer set and AndrosApi; only the two NFC strings are static.
 */
public class ExtensionContext extends FREContext {
	/**
	 * Function table keyed by the exact, case-sensitive names the ActionScript side passes; a
	 * later put under an existing key replaces the earlier entry, and one instance may sit under
	 * several keys.
	 */
	private Map<String,FREFunction> functions = new HashMap<String,FREFunction>();
	/**
	 * A HashSet, so an observer equal to one already held is notified once, and notification order
	 * is not fixed; no handler may rely on another being updated first.
	 */
	private Set<AndrosObserver> observers = new HashSet<AndrosObserver>();

	/**
	 * Public, static and not final, so every context shares it and any class can reassign it.
	 */
	public static String NFC_FOREGROUND_DISPATCH_INTENT_KEY = "NFC_FOREGROUND_DISPATCH__INTENT_KEY";
	public static String NFC_FOREGROUND_DISPATCH_INTENT_VALUE = "NFC_FOREGROUND_DISPATCH__INTENT_VALUE";
	
	/**
	 * Fills the function table while no AndrosApi exists yet, so every handler registered here
	 * starts without one and first receives it when setAndros is called. Registering before or
	 * after each put makes no difference, because neither step sends a notification.
	 */
	public ExtensionContext() {
		super();
		// Registered as an observer so that setAndros hands it the current AndrosApi along with
		// every other handler.
		ProcessCipData processCipData = new ProcessCipData();
		registerObserver(processCipData);
		functions.put("SEND_CIP_DATA_FROM_UI", processCipData);
		
		// One NoOp instance is shared under several keys below (stream stopped, current control
		// system, app pause and resume, UI added, network changed), so all of those calls reach
		// the same object; it is never passed to registerObserver and never receives an AndrosApi.
		NoOp noOp = new NoOp();
		functions.put("MJPEG_STREAM_STOPPED", noOp);
		
		// As throughout this table, callers use the key string, here GET_NEXT_MJPEG_IMAGE, not the
		// class name; only the key is looked up.
		MjpegImageFunction mjpegImage = new MjpegImageFunction();
		registerObserver(mjpegImage);
		functions.put("GET_NEXT_MJPEG_IMAGE", mjpegImage);
		
		DeviceStateFunction deviceState = new DeviceStateFunction();
		registerObserver(deviceState);
		functions.put("SET_DEVICE_STATE", deviceState);
		
		// This key and IsFirstTimeRun further down use mixed case unlike the rest; lookups are
		// case-sensitive, so the ActionScript caller must send exactly "ScreenOri".
		ScreenOrientationFunction screenOrientation = new ScreenOrientationFunction();
		registerObserver(screenOrientation);
		functions.put("ScreenOri", screenOrientation);
		
		SetActionScriptDataFunction setActionScriptData = new SetActionScriptDataFunction();
		registerObserver(setActionScriptData);
		functions.put("SET_NATIVE_ACTIONSCRIPT_DATA", setActionScriptData);
		
		SetActionScriptDataFunction setActScrptData = new SetActionScriptDataFunction();
		registerObserver(setActScrptData);
		functions.put("SET_NATIVE_ACTIONSCRIPT_DATA", setActScrptData);
		
		// Counterpart of SEND_CIP_DATA_FROM_UI: separate handler objects serve the two directions
		// of CIP data, each receiving its own AndrosApi notification.
		ReturnCipDataFunction returnCipData = new ReturnCipDataFunction();
		registerObserver(returnCipData);
		functions.put("SEND_CIP_DATA_TO_UI", returnCipData);
		
		// The control-system handlers from here through REMOVE_CONTROL_SYSTEM are separate
		// objects; this class passes them nothing but the AndrosApi, so that is the only link it
		// gives them to each other.
		SaveControlSystemFunction saveControlSystem = new SaveControlSystemFunction();
		registerObserver(saveControlSystem);
		functions.put("SAVE_CONTROL_SYSTEM_SETUP", saveControlSystem);
		
		GetControlSystemConfigsFunction getControlSystemConfigs = new GetControlSystemConfigsFunction();
		registerObserver(getControlSystemConfigs);
		functions.put("GET_ALL_CONTROL_SYSTEM_CONFIGS", getControlSystemConfigs);

		StartClientFunction startClient = new StartClientFunction();
		registerObserver(startClient);
		functions.put("START_CIP_CONNECTION", startClient);
		
		RemoveControlSys  removeControSys = new RemoveControlSys();
		registerObserver(removeControSys);
		functions.put("REMOVE_CONTROL_SYSTEM", removeControSys);
		
		GetLockConfigFunction getlockConfig = new GetLockConfigFunction();
		registerObserver(getlockConfig);
		functions.put("GET_LOCK_CONFIG", getlockConfig);
		
		functions.put("SET_CURRENT_CONTROL_SYSTEM", noOp);
		
		ProcessVideoObject processVideoObj = new ProcessVideoObject();
		registerObserver(processVideoObj);
		functions.put("PROCESS_EMBEDDED_VIDEO_OBJECT", processVideoObj);
		
		RenderVideoWindows renderVideoWindows = new RenderVideoWindows();
		registerObserver(renderVideoWindows);
		functions.put("RENDER_VIDEO_WINDOWS", renderVideoWindows);
		
		VideoUrlStatusFunction videoUrlStatus = new VideoUrlStatusFunction();
		registerObserver(videoUrlStatus);
		functions.put("VIDEO_URL_STATUS", videoUrlStatus);

		// Digital, analog and serial reserved-join input each get their own handler under a
		// distinct key, while the opposite direction goes through the single
		// SEND_RESERVED_JOIN_DATA_TO_UI handler below.
		DigitalResJoinInFunction digitalResJoinIn = new DigitalResJoinInFunction();
		registerObserver(digitalResJoinIn);
		functions.put("RESERVED_JOIN_DIGITAL_FROM_UI", digitalResJoinIn);
		
		AnalogResJoinInFunction analogResJoinIn = new AnalogResJoinInFunction();
		registerObserver(analogResJoinIn);
		functions.put("RESERVED_JOIN_ANALOG_FROM_UI", analogResJoinIn);

		SerialResJoinInFunction serialResJoinIn = new SerialResJoinInFunction();
		registerObserver(serialResJoinIn);
		functions.put("RESERVED_JOIN_SERIAL_FROM_UI", serialResJoinIn);
		
		GetAutoReconnectFunction getAutoReconnect = new GetAutoReconnectFunction();
		registerObserver(getAutoReconnect);
		functions.put("GET_AUTO_RECONNECT", getAutoReconnect);

		ReturnResJoinDataFunction returnResJoinData = new ReturnResJoinDataFunction();
		registerObserver(returnResJoinData);
		functions.put("SEND_RESERVED_JOIN_DATA_TO_UI", returnResJoinData);
		
		AppInvokedFromUrlFunction appInvokedFromUrl = new AppInvokedFromUrlFunction();
		registerObserver(appInvokedFromUrl);
		functions.put("APP_INVOKED_FROM_URL", appInvokedFromUrl);
		
		GetLockOrientationFunction getLockOrientation = new GetLockOrientationFunction();
		registerObserver(getLockOrientation);
		functions.put("GET_LOCK_ORIENTATION", getLockOrientation);
		
		StageOriChangingFunction stageOrientationChanging = new StageOriChangingFunction();
		registerObserver(stageOrientationChanging);
		functions.put("STAGE_ORIENTATION_CHANGED", stageOrientationChanging);
		
		GetDeviceIPFunction getDeviceIP = new GetDeviceIPFunction();
		registerObserver(getDeviceIP);
		functions.put("GET_DEVICE_IP", getDeviceIP);
		
		EnterDemoModeFunction enterDemoMode = new EnterDemoModeFunction();
		registerObserver(enterDemoMode);
		functions.put("ENTER_DEMO_MODE", enterDemoMode);
		
		StartIapPurchaseFunction startIapPurchase = new StartIapPurchaseFunction();
		registerObserver(startIapPurchase);
		functions.put("START_IN_APP_PURCHASE", startIapPurchase);
		
		RestoreIAPs restoreIaps = new RestoreIAPs();
		registerObserver(restoreIaps);
		functions.put("RESTORE_IN_APP_PURCHASES", restoreIaps);
		
		HasInAppActivationFunction hasInAppActivation = new HasInAppActivationFunction();
		registerObserver(hasInAppActivation);
		functions.put("HAS_IN_APP_ACTIVATION", hasInAppActivation);
		
		// Mixed-case key, like ScreenOri; callers must match it exactly.
		IsFirstTimeRunFunction isFirstTimeRun = new IsFirstTimeRunFunction();
		registerObserver(isFirstTimeRun);
		functions.put("IsFirstTimeRun", isFirstTimeRun);
		
		SetCsReconnectFunction setCsReconnect = new SetCsReconnectFunction();
		registerObserver(setCsReconnect);
		functions.put("SET_CS_RECONNECT", setCsReconnect);
		
		LogFunction logFunction = new LogFunction();
		registerObserver(logFunction);
		functions.put("LOG_MESSAGE", logFunction);

		RegisterLogCat registerLogCat = new RegisterLogCat();
		registerObserver(registerLogCat);
		functions.put("REGISTER_LOGGING_CATEGORY", registerLogCat);

		UnregisterLogCatFunction unregisterLogCat = new UnregisterLogCatFunction();
		registerObserver(unregisterLogCat);
		functions.put("UNREGISTER_LOGGING_CATEGORY", unregisterLogCat);
		
		RecordVerLabel recordVersionLabel = new RecordVerLabel();
		registerObserver(recordVersionLabel);
		functions.put("RECORD_VERSION_LABEL", recordVersionLabel);
		
		ShowAndroidSettingsFunction showAndroidSettings = new ShowAndroidSettingsFunction();
		registerObserver(showAndroidSettings);
		functions.put("SHOW_ANDROID_SETTINGS", showAndroidSettings);

		GetLastConnectedControlSystemIdFunction getLastConnectedCsId = new GetLastConnectedControlSystemIdFunction();
		registerObserver(getLastConnectedCsId);
		functions.put("GET_LAST_CONNECTED_SYSTEM_ID", getLastConnectedCsId);
		
		SetLastConnectedControlSystemIdFunction setLastConnectedCsId = new SetLastConnectedControlSystemIdFunction();
		registerObserver(setLastConnectedCsId);
		functions.put("SET_LAST_CONNECTED_SYSTEM_ID", setLastConnectedCsId);
		
		// PROCESS_WAKE_LOCK_SETTING and RELEASE_WAKE_LOCK are handled by separate objects that
		// this class does not link to each other.
		ProcessWakeLockSetting processWakeLockSetting = new ProcessWakeLockSetting();
		registerObserver(processWakeLockSetting);
		functions.put("PROCESS_WAKE_LOCK_SETTING", processWakeLockSetting);
		
		ReleaseWakeLock releaseWakeLock = new ReleaseWakeLock();
		registerObserver(releaseWakeLock);
		functions.put("RELEASE_WAKE_LOCK", releaseWakeLock);
		
		GetDocsDirFunction getDocsDir = new GetDocsDirFunction();
		registerObserver(getDocsDir);
		functions.put("GET_DOCUMENTS_DIRECTORY", getDocsDir);

		GetAvailableFreeMemoryFunction getAvailableFreeMemory = new GetAvailableFreeMemoryFunction();
		registerObserver(getAvailableFreeMemory);
		functions.put("GET_AVAILABLE_FREE_MEMORY", getAvailableFreeMemory);
		
		ShutdownAppFunction shutdownApp = new ShutdownAppFunction();
		registerObserver(shutdownApp);
		functions.put("SHUT_DOWN_APP", shutdownApp);
		
		DisconnectFromControlSystemFunction disconnect = new DisconnectFromControlSystemFunction();
		registerObserver(disconnect);
		functions.put("DISCONNECT_FROM_CONTROL_SYSTEM", disconnect);

		// Apart from the shared NoOp, this is the only handler stored without registerObserver, so
		// setAndros never hands it an AndrosApi.
		functions.put("INITIALIZE", new InitializeFunction());

		functions.put("ANDROID_APP_PAUSE", noOp);
		functions.put("ANDROID_APP_RESUME", noOp);
		
		ImportSettingsFromIntent importSettingsFromIntent = new ImportSettingsFromIntent();
		registerObserver(importSettingsFromIntent);
		functions.put("ANDROID_APP_NEW_INTENT", importSettingsFromIntent); 
		
		SetDefaultLaunchUrlFunction setDefaultLaunchUrl = new SetDefaultLaunchUrlFunction();
		registerObserver(setDefaultLaunchUrl);
		functions.put("SET_DEFAULT_LAUNCH_URL", setDefaultLaunchUrl);
		
		functions.put("CORE3_UI_ADDED_EVENT", noOp);
		
		SingleControlSystemConfigFunction singleControlSystemConfig = new SingleControlSystemConfigFunction();
		registerObserver(singleControlSystemConfig);
		functions.put("GET_SINGLE_CONTROL_SYSTEM_CONFIG", singleControlSystemConfig);
		
		SaveSipSettingsFunction saveSipSettings = new SaveSipSettingsFunction();
		registerObserver(saveSipSettings);
		functions.put("SAVE_SIP_SETUP", saveSipSettings);
		
		LoadSipSettingsFunction loadSipSettings = new LoadSipSettingsFunction();
		registerObserver(loadSipSettings);
		functions.put("LOAD_SIP_SETUP", loadSipSettings);
		
		ExecuteSIPCommandFunction executeSIPCommand = new ExecuteSIPCommandFunction();
		registerObserver(executeSIPCommand);
		functions.put("EXECUTE_SIP_COMMAND", executeSIPCommand);
		
		functions.put("NETWORK_CHANGED_EVENT", noOp);
		
		GetFullScreenModeFunction getFullScreenMode = new GetFullScreenModeFunction();
		registerObserver(getFullScreenMode);
		functions.put("GET_FULL_SCREEN_MODE", getFullScreenMode);
		
		IsPreviewAvailableFunction isPreviewAvailable = new IsPreviewAvailableFunction();
		registerObserver(isPreviewAvailable);
		functions.put("IS_PREVIEW_AVAILABLE", isPreviewAvailable);

		StartPreviewFunction startPreview = new StartPreviewFunction();
		registerObserver(startPreview);
		functions.put("START_PREVIEW", startPreview);

		GetHideDemoProjectFunction getHideDemoProject = new GetHideDemoProjectFunction();
		registerObserver(getHideDemoProject);
		functions.put("GET_HIDE_DEMO_PROJECT", getHideDemoProject);
		
		ExportAllSettingsFunction exportAllSettings = new ExportAllSettingsFunction();
		registerObserver(exportAllSettings);
		functions.put("EXPORT_ALL_CONFIGS", exportAllSettings);
		
		ToolboxUploadDirFunction toolboxUploadDir = new ToolboxUploadDirFunction();
		registerObserver(toolboxUploadDir);
		functions.put("GET_TOOLBOXUPLOAD_DIRECTORY", toolboxUploadDir);
		
		ExportLogsFunction exportLogs = new ExportLogsFunction();
		registerObserver(exportLogs);
		functions.put("EXPORT_LOGS", exportLogs);
		
		MemoryStatsFunction getMemoryStats = new MemoryStatsFunction();
		registerObserver(getMemoryStats);
		functions.put("GET_MEMORY_STATS", getMemoryStats);
		
		GetControlSystemFlagsFunction getControlSystemFlags = new GetControlSystemFlagsFunction();
		registerObserver(getControlSystemFlags);
		functions.put("GET_CONTROL_SYSTEM_FLAGS", getControlSystemFlags);
		
		// The key is GET_STATUS_BAR_HEIGHT although the class is ScreenDensityFunction; callers
		// reach it only through the key string.
		ScreenDensityFunction getScreenDensity = new ScreenDensityFunction();
		registerObserver(getScreenDensity);
		functions.put("GET_STATUS_BAR_HEIGHT", getScreenDensity);
		
		// Discovery is split into a start call and a later retrieval call under separate keys,
		// each with its own handler object.
		StartDeviceDiscoveryFunction startDeviceDiscovery = new StartDeviceDiscoveryFunction();
		registerObserver(startDeviceDiscovery);
		functions.put("START_DEVICE_DISCOVERY", startDeviceDiscovery);
		
		RetrieveDiscoveredDevices retrieveDiscoveredDevices = new RetrieveDiscoveredDevices();
		registerObserver(retrieveDiscoveredDevices);
		functions.put("RETRIEVE_DISCOVERED_DEVICES", retrieveDiscoveredDevices);
		
		// Starting and stopping geolocation updates use separate handler objects, so this class
		// holds no state linking the two calls.
		StartGeolocationUpdatesFunction startGeolocationUpdates = new StartGeolocationUpdatesFunction();
		registerObserver(startGeolocationUpdates);
		functions.put("GEOLOCATION_UPDATE_START", startGeolocationUpdates);
		
		StopGeolocationUpdatesFunction stopGeolocationUpdates = new StopGeolocationUpdatesFunction();
		registerObserver(stopGeolocationUpdates);
		functions.put("GEOLOCATION_UPDATE_STOP", stopGeolocationUpdates);
		
		// Last entry; like the others it is registered as an observer, so it too gets the
		// AndrosApi only after setAndros.
		StartAutoConnectToLastCIPConnectionFunction startAutoConnect = new StartAutoConnectToLastCIPConnectionFunction();
		registerObserver(startAutoConnect);
		functions.put("START_AUTO_CONNECT_TO_LAST_CIP_CONNECTION", startAutoConnect);
	}
		
	/**
	 * Empty, so disposing the context leaves the function map, the observer set and the stored
	 * AndrosApi in place.
	 */
	@Override
	public void dispose() {

	}

	/**
	 * The AIR runtime reads this map to resolve the names called from ActionScript; the field
	 * itself is returned, so later changes to it are seen by whoever holds it.
	 */
	@Override
	public Map<String, FREFunction> getFunctions() {
		return functions;
	}

	/**
	 * The most recent AndrosApi given to setAndros; it is null until the first call and is passed
	 * on as-is, so calling notifyObservers before setAndros hands every observer null.
	 */
	private AndrosApi andros;

	/**
	 * Pushes the current AndrosApi to each observer in the set's iteration order; an observer that
	 * registers or unregisters one from inside onAndrosChanged changes the HashSet mid-iteration,
	 * which its iterator normally reports with ConcurrentModificationException.
	 */
	public void notifyObservers() {
		for (AndrosObserver observer: observers) {
			observer.onAndrosChanged(this.andros);
		}
	}

	/**
	 * Adding sends no notification: an observer registered after setAndros gets nothing until the
	 * next setAndros or notifyObservers call. Adding an observer equal to one already held has no
	 * effect.
	 */
	public void registerObserver(AndrosObserver observer) {
		observers.add(observer);
	}

	/**
	 * Stores the value before notifying, so every observer reads the new AndrosApi; passing the
	 * same AndrosApi again still notifies every observer again.
	 */
	public void setAndros(AndrosApi andros) {
		this.andros = andros;
		this.notifyObservers();
	}

	/**
	 * Removing an observer that is not in the set does nothing, and its function stays in the map
	 * and can still be called; it just stops receiving AndrosApi updates.
	 */
	public void unregisterObserver(AndrosObserver observer) {
		observers.remove(observer);
	}
}
