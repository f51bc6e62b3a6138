/*
 * Holds one set of SIP account settings, all as strings, including the port numbers, which are
 * never parsed here. LoadSipSettingsFunction reads it through the getters and copies each value
 * into an ActionScript object.
 */
package com.gardatix.mobile.core3.fre.functions;

public class SipSettings
{
	String displayName;
	/**
	 * localPort and serverPort are strings, so no range or format check happens, and an empty or
	 * non-numeric value is passed on unchanged.
	 */
	String localPort;
	String pagingGroups;
	String serverAddress;
	String serverPort;
	String serverUserName;
	String serverUserPassword;
	String sipExtension;

	/**
	 * The parameter order differs from the field order. Callers pass extension, display name,
	 * server address, server port, user name, password, paging groups, then local port. Because
	 * every parameter is a string, a swapped pair still compiles.
	 */
	public SipSettings(String sipExtension, String displayName,
			String serverAddress, String serverPort, String serverUserName,
			String serverUserPassword, String pagingGroups, String localPort) {
		this.sipExtension = sipExtension;
		this.displayName = displayName;
		this.serverAddress = serverAddress;
		this.serverPort = serverPort;
		this.serverUserName = serverUserName;
		this.serverUserPassword = serverUserPassword;
		this.pagingGroups = pagingGroups;
		this.localPort = localPort;
	}

	public String getDisplayName() {
		return this.displayName;
	}

	public String getLocalPort() {
		return this.localPort;
	}

	public String getPagingGroups() {
		return this.pagingGroups;
	}

	public String getServerAddress() {
		return this.serverAddress;
	}

	public String getServerPort() {
		return this.serverPort;
	}

	public String getServerUserName() {
		return this.serverUserName;
	}

	public String getServerUserPassword() {
		return this.serverUserPassword;
	}

	public String getSipExtension() {
		return this.sipExtension;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public void setLocalPort(String localPort) {
		this.localPort = localPort;
	}

	public void setPagingGroups(String pagingGroups) {
		this.pagingGroups = pagingGroups;
	}

	public void setServerAddress(String serverAddress) {
		this.serverAddress = serverAddress;
	}

	public void setServerPort(String serverPort) {
		this.serverPort = serverPort;
	}

	public void setServerUserName(String serverUserName) {
		this.serverUserName = serverUserName;
	}

	public void setServerUserPassword(String serverUserPassword) {
		this.serverUserPassword = serverUserPassword;
	}

	public void setSipExtension(String sipExtension) {
		this.sipExtension = sipExtension;
	}
}
