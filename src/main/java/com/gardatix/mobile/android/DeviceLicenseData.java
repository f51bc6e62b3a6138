/*
 * Plain mutable bean holding five identifier strings: platform, telephony, Wi-Fi, user, and a
 * cloud messaging registration id. Setters store each value exactly as given, with no null or
 * format checks. Getters return the stored value unchanged, so any field never set reads as null.
 */
package com.gardatix.mobile.android;

public class DeviceLicenseData {
	private String platformString;
	private String telephonyId;
	private String wifiId;
	private String userId;
	private String googleCloudMessageRegistrationIdString;
	
	public String getGoogleCloudMessageRegistrationIdString() {
		return googleCloudMessageRegistrationIdString;
	}
	public String getPlatformString() {
		return platformString;
	}
	public String getTelephonyId() {
		return telephonyId;
	}
	public String getUserId() {
		return userId;
	}
	public String getWifiId() {
		return wifiId;
	}
	public void setGoogleCloudMessageRegistrationIdString(
			String googleCloudMessageRegistrationIdString) {
		this.googleCloudMessageRegistrationIdString = googleCloudMessageRegistrationIdString;
	}
	public void setPlatformString(String platformString) {
		this.platformString = platformString;
	}
	public void setTelephonyId(String telephonyId) {
		this.telephonyId = telephonyId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public void setWifiId(String wifiId) {
		this.wifiId = wifiId;
	}	
}
