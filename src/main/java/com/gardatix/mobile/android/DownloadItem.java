/*
 * Describes one file transfer: server host, HTTP and HTTPS ports, the SSL choice, credentials, web
 * path, local folder, and remote and local file names. An item is built either from full settings
 * or by copying another item's connection settings with new file names, so several files can be
 * fetched using one server description. Fields are private and have no setters, so an item does
 * not change after construction.
 */
package com.gardatix.mobile.android;

public class DownloadItem {
	private String hostName;
	private int httpPort;
	private String localDownloadPath;
	private String remoteFileName;
	private String localFileName;
	private boolean useSSL;
	private int httpsPort;
	private String userName = "";
	private String password = "";
	private String webPath;
	

	public DownloadItem(boolean useSSL, String hostName,
			int httpPort, String localDownloadPath,
			String remoteFileName, String localFileName, int httpsPort, String userName, String password, String webPath) {
			
		this.hostName = hostName;
		this.httpPort = httpPort;
		// Each whitespace character becomes "_20", so "My File.zip" is stored as "My_20File.zip".
		// A null name throws a NullPointerException here.
		this.remoteFileName = remoteFileName.replaceAll("\\s", "_20");
		this.localFileName = localFileName.replaceAll("\\s", "_20");
		this.localDownloadPath = localDownloadPath;
		this.useSSL = useSSL;
		this.httpsPort = httpsPort;
		// Null credentials keep the empty-string defaults, so this constructor never stores null
		// for them.
		if (userName != null) {
			this.userName = userName;
		}
		if (password != null) {
			this.password = password;
		}
		this.webPath = webPath;
	}

	/**
	 * Copies every connection field from sourceItem and takes only the two file names as new
	 * values. The names get the same whitespace replacement as in the main constructor.
	 */
	public DownloadItem(DownloadItem sourceItem, String remoteFileName,
			String localFileName) {
		super();
		this.hostName = sourceItem.hostName;
		this.httpPort = sourceItem.httpPort;
		this.remoteFileName = remoteFileName.replaceAll("\\s", "_20");
		this.localFileName = localFileName.replaceAll("\\s", "_20");
		this.localDownloadPath = sourceItem.localDownloadPath;
		this.useSSL = sourceItem.useSSL;
		this.httpsPort = sourceItem.httpsPort;
		this.userName = sourceItem.userName;
		this.password = sourceItem.password;
		this.webPath = sourceItem.webPath;
	}

	public String getLocalDownloadPath() {
		return localDownloadPath;
	}

	/**
	 * Returns only the scheme. The caller must add the host, the port matching isUseSSL, and the
	 * path.
	 */
	public String getProtocol() {
		String prefix = null;
		if (useSSL) {
			prefix = "https://";
		}
		else {
			prefix = "http://";
		}
		return prefix;
	}
	
	public String getHostName() {
		return hostName;
	}

	public int getHttpPort() {
		return httpPort;
	}

	public String getRemoteFileName() {
		return remoteFileName;
	}

	public String getLocalFileName() {
		return localFileName;
	}
	
	public boolean isUseSSL() {
		return useSSL;
	}

	public int getHttpsPort() {
		return httpsPort;
	}

	/**
	 * Falls back to "" so callers can concatenate credentials without a null check.
	 */
	public String getUserName() {
		return userName != null ? userName : "";
	}
	
	public String getPassword() {
		return password != null ? password : "";
	}
	
	public String getWebPath() {
		return webPath;
	}
	
	@Override
	public String toString() {
		return "DownloadItem [hostName=" + hostName + ", httpPort=" + httpPort
				+ ", localDownloadPath=" + localDownloadPath
				+ ", remoteFileName=" + remoteFileName + ", localFileName="
				+ localFileName + ", useSSL=" + useSSL + ", httpsPort="
				+ httpsPort + ", userName=" + userName + ", password="
				+ password + ", webPath=" + webPath + "]";
	}
}
