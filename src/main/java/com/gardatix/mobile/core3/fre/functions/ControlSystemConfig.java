/*
 * Describes one control system connection: host, HTTP and HTTPS ports, CIP ports, IP id,
 * credentials, working directory and project name. An instance is built either with the full
 * constructor or with toControlSystemConfig from a JSON record. Instances can be linked into a
 * singly linked chain through next. toString follows that chain, so a whole list of configs prints
 * as a single line.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.gardatix.mobile.core3.json.ControlSystemConfigJsonRecord;

public class ControlSystemConfig {
	private int id;
	private String name;
	private boolean useLocalFile;
	private String host;
	private int httpPort;
	private int ipId;
	private int httpsPort;
	private boolean useHttps;
	private String userName;
	private String password;
	private String workingDir;
	private int cipPort;
	private int secureCipPort;
	private String projectName;
	private boolean active;
	private int primaryLink;
	/**
	 * This is the next config in the chain, or null at its end. Neither constructor sets it, so
	 * only setNext links configs together.
	 */
	private ControlSystemConfig next;

	/**
	 * Leaves every field at its Java default: null strings, zero ports and ids, and false flags.
	 */
	public ControlSystemConfig() {
	}

	public ControlSystemConfig(int id, String name,
			boolean useLocalFile, String host, int httpPort,
			int ipId, int httpsPort, boolean useHttps,
			String userName, String password, String workingDir,
			int cipPort, int secureCipPort, String projectName,
			boolean active, int primaryLink) {
		this.id = id;
		this.name = name;
		this.useLocalFile = useLocalFile;
		this.host = host;
		this.httpPort = httpPort;
		this.ipId = ipId;
		this.httpsPort = httpsPort;
		this.useHttps = useHttps;
		this.userName = userName;
		this.password = password;
		this.workingDir = workingDir;
		this.cipPort = cipPort;
		this.secureCipPort = secureCipPort;
		this.projectName = projectName;
		this.active = active;
		this.primaryLink = primaryLink;
	}

	/**
	 * Returns null for a null record. Otherwise it copies active, the ports, host, ipId, the
	 * local-file flag, name, primaryLink, projectName, useHttps and workingDir. id, userName,
	 * password and next are not read from the record, so they keep their defaults.
	 */
	public static ControlSystemConfig toControlSystemConfig(
			ControlSystemConfigJsonRecord record) {
		ControlSystemConfig config = null;
		if (record != null) {
			config = new ControlSystemConfig();
			config.active = record.getActive();
			config.cipPort = record.getCipPort();
			config.host = record.getHost();
			config.httpPort = record.getHttpPort();
			config.httpsPort = record.getHttpsPort();
			config.ipId = record.getIpId();
			config.useLocalFile = record
					.getLocalFile();
			config.name = record.getName();
			config.primaryLink = record
					.getPrimaryLink();
			config.projectName = record
					.getProjectName();
			config.secureCipPort = record
					.getSecureCipPort();
			config.useHttps = record.getUseHttps();
			config.workingDir = record
					.getWorkingDir();
		}
		return config;
	}

	public int getCipPort() {
		return this.cipPort;
	}

	public String getHost() {
		return this.host;
	}

	public int getHttpPort() {
		return this.httpPort;
	}

	public int getHttpsPort() {
		return this.httpsPort;
	}

	/**
	 * id, projectName and workingDir have getters but no setters, so they are fixed by the
	 * constructor or the factory.
	 */
	public int getId() {
		return this.id;
	}

	public int getIpId() {
		return this.ipId;
	}

	public String getName() {
		return this.name;
	}

	public ControlSystemConfig getNext() {
		return this.next;
	}

	public String getPassword() {
		return this.password;
	}

	public int getPrimaryLink() {
		return this.primaryLink;
	}

	public String getProjectName() {
		return this.projectName;
	}

	public int getSecureCipPort() {
		return this.secureCipPort;
	}

	public String getUserName() {
		return this.userName;
	}

	public String getWorkingDir() {
		return this.workingDir;
	}

	public boolean isActive() {
		return this.active;
	}

	public boolean isUseHttps() {
		return this.useHttps;
	}

	public boolean isUseLocalFile() {
		return this.useLocalFile;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	public void setCipPort(int cipPort) {
		this.cipPort = cipPort;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}

	public void setHttpsPort(int httpsPort) {
		this.httpsPort = httpsPort;
	}

	public void setIpId(int ipId) {
		this.ipId = ipId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNext(ControlSystemConfig next) {
		this.next = next;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setPrimaryLink(int primaryLink) {
		this.primaryLink = primaryLink;
	}

	public void setSecureCipPort(int secureCipPort) {
		this.secureCipPort = secureCipPort;
	}

	public void setUseHttps(boolean useHttps) {
		this.useHttps = useHttps;
	}

	public void setUseLocalFile(boolean useLocalFile) {
		this.useLocalFile = useLocalFile;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Writes this config's fields as one bracketed block. If next is set, it appends a space and
	 * then next's own toString, which recurses down the chain. For a chain A to B it prints A's
	 * block, a space, then B's block. The active and primaryLink fields are not printed.
	 */
	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder(
				"ControlSystemConfig [id=" + this.id + ", name=" + this.name
						+ ", useLocalFile=" + this.useLocalFile + ", host="
						+ this.host + ", httpPort=" + this.httpPort + ", ipId="
						+ this.ipId + ", httpsPort=" + this.httpsPort
						+ ", useHttps=" + this.useHttps + ", userName="
						+ this.userName + ", password=" + this.password
						+ ", workingDir=" + this.workingDir + ", cipPort="
						+ this.cipPort + ", secureCipPort=" + this.secureCipPort
						+ ", projectName=" + this.projectName + "]");
		// The recursion stops at the first config whose next is null, so the chain has to end
		// rather than loop back to an earlier config.
		if (this.next != null) {
			builder.append(" ");
			builder.append(this.next.toString());
		}
		return builder.toString();
	}
}
