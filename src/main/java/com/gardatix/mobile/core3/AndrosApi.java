/*
 * Declares the operations that callers use on the AndrosImpl singleton. They cover control system
 * records and connections, logging, settings lookups, in-app purchase records, SIP, video,
 * geolocation and device discovery. AndrosStarter returns the singleton typed as this interface.
 * The billing listeners and LicenseDataSender reach it only through this type.
 */
package com.gardatix.mobile.core3;

import com.gardatix.mobile.android.DeviceLicenseData;
import com.gardatix.mobile.core3.fre.functions.ControlSystemConfig;
import com.gardatix.mobile.core3.fre.functions.ReservedJoinData;
import com.gardatix.mobile.core3.fre.functions.SipSettings;
import com.gardatix.mobile.vending.billing.util.Purchase;

import java.io.InputStream;
import java.util.List;

public interface AndrosApi {

	/**
	 * imports control system records from the given stream
	 */
	 void importControlSystems(InputStream stream);

	 void createNative();

	 void destroyNative();

	 boolean isNativeCodeCreated();

	 void handleDeviceState(int deviceState);

	/*
	 * Returns the lock config setting
	 */
	 boolean getLockConfigSetting();

	 /**
	  * The category argument is an int, the same form that registerLogCategory returns and
	  * unregisterLogCategory accepts; logI, logW, logE and logD take that id without a level
	  * argument.
	  */
	 void log(int level, int categoryUniqueId, String message);

	 void logI(int categoryUniqueId, String message);

	 void logW(int categoryUniqueId, String message);

	 void logE(int categoryUniqueId, String message);

	 void logD(int categoryUniqueId, String message);

	/**
	 * Returns the full screen setting
	 * 
	 * @return True if the full screen setting is enabled; otherwise, false
	 */
	 boolean getFullScreenModeSetting();

	 /**
	  * The billing listeners call this with the purchase and the "beta.paid.version" SKU only
	  * after verifyPurchase has matched the purchase payload to an account on the device.
	  */
	 void saveInAppPurchaseObject(Purchase purchase, String sku);

	 boolean isFirstTimeRun();

	 /**
	  * The inventory listener calls this with the same SKU when a successful query finds no
	  * purchase, or finds one that fails verification.
	  */
	 void deleteInAppPurchaseObject(String sku);

	 void processCipDataFromFlash(byte[] buffer);

	 void emailAllControlSystemRecords();

	 void showInAppPurchaseActivity();

	 void emailLogs();

	 void showAndroidSettings();

	 void setVersionLabel(String versionLabel);

	 boolean hasPurchased(String sku);

	 String getDeviceIPAddress();

	 void dequeCIPBytes();

	 void pressBackButton();

	 int getOrientationLockSetting();

	 void processWakeLockSetting();

	 boolean getHideDemoProjectSetting();

	 boolean getAutoReconnectSetting();

	 /**
	  * LicenseDataSender serializes the returned object with Gson, so its fields become the JSON
	  * that is encrypted and emailed.
	  */
	 DeviceLicenseData getDeviceLicenseData();

	 int saveControlSystem(String address, boolean isCteAuto, String projectName,
								   int appID, int numIp, int socketType,
								   boolean isEncrypted, String user, String password,
								   int port, int cip, String cteProjectFile,
								   int siteId, boolean isDefault,
								   int connectionId, boolean isIpv6Address);

	 boolean removeControlSystemConfig(int index);

	 void stopGeolocationUpdates();

	 ReservedJoinData getReservedJoinQueueFront();

	 /**
	  * Three overloads send an int, boolean or String value for the given join number.
	  */
	 void sendReservedJoin(int join, int value);

	 void sendReservedJoin(int join, boolean value);

	 void sendReservedJoin(int join, String value);

	 boolean executeSIPCommand(String command, String parameters);

	 /*
	  * Saves SIP configuration settings
	  */
	 boolean saveSIPSettings(String sipExtension, String displayName, String serverAddress,
								 String serverPort, String serverUserName, String serverUserPassword,
								 String pagingGroups, String localPort);

	 void startAutoConnectToLastCIPConnection(int port);

	 List<Integer> getVideoWindowCountFor(int siteId);

	 void setFullVersionNumber(String fullVersionNumber);

	 void videoUrlStatus(String url, boolean status);

	 int getLastConnectedControlSystemId();

	 void setConsoleVersionLabel(String consoleVersionLabel);

	 boolean connectToControlSystem(int controlSystemId);

	 void setStageOrientation(int orientation);

	 byte[] getCIPByteQueueFront();

	 void startPreview(ControlSystemConfig csConfig);

	 void startGeolocationUpdates();

	 int registerLogCategory(String logCategory);

	 void setLastConnectedControlSystemId(int controlSystemId);

	 void disconnectFromControlSystem();

	 List<ControlSystemConfig> getAllControlSystemConfigs();

	 void setAppInForeground(boolean isAppInForeground);

	 void setControlSystemReconnectMode(boolean inBackground);

	 boolean isAppInForeground();

	 /**
	  * Addresses a config by index, as removeControlSystemConfig does, whereas
	  * connectToControlSystem and the last-connected getter and setter take a control system id.
	  */
	 ControlSystemConfig getControlSystemConfig(int index);

	 boolean getUtf16Supported();

	 void setLogLevel(int level);

	 byte[] getNextMJPEGImage(int windowId);

	void onWifiIPAddressChanged(String IP);

	void setDefaultLaunchUrl(String launchUrl);

	void setAppLaunchUrl(String appLaunchUrl);

	void setSGVersionLabel(String label);

	boolean isPreviewAvailableFor(ControlSystemConfig controlSystemConfig);

	void enterDemoMode(String demoString);

	SipSettings loadSIPSettings();

	int getAvailableFreeMemory();

	/**
	 * Returns whether extended length message frames are used/supported
	 */
	boolean getExtendedLengthSupported();

	/**
	 * Returns the maximum packet length to use for CIP messages
	 */
	int getMaxPacketLength();

	String getDocsDir();
	String getToolboxUploadDir();

	boolean unregisterLogCategory(int categoryId);

	void releaseWakeLock();

	List<String> retrieveDiscoveredDevices();

	void startDeviceDiscovery();
}
