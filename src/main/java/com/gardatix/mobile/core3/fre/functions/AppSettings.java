/*
 * Holds application-level settings as a plain mutable bean, with one getter and one setter per
 * field. No constructor sets values, so a fresh instance has zero ids and ports and every flag
 * false until the setters are called.
 */
package com.gardatix.mobile.core3.fre.functions;

public class AppSettings
{
	private int id;
	private boolean fullScreenMode;
	private boolean autoReconnect;
	private boolean checkForProjectUpdate;
	/**
	 * The port setters store any int as given, including negatives or values above 65535, and
	 * leave any range check to the caller.
	 */
	private int uploadServerPort;
	private int consolePort;
	private boolean wakeLockEnabled;
	/**
	 * orientationLock and projectScaling are kept as raw ints, and this class gives their numbers
	 * no meaning of its own.
	 */
	private int orientationLock;
	private int projectScaling;
	private boolean lockConfig;

	public int getConsolePort()
	{
		return this.consolePort;
	}

	public int getId()
	{
		return this.id;
	}

	public int getOrientationLock()
	{
		return this.orientationLock;
	}

	public int getProjectScaling()
	{
		return this.projectScaling;
	}

	public int getUploadServerPort()
	{
		return this.uploadServerPort;
	}

	public boolean isAutoReconnect()
	{
		return this.autoReconnect;
	}

	public boolean isCheckForProjectUpdate()
	{
		return this.checkForProjectUpdate;
	}

	public boolean isFullScreenMode()
	{
		return this.fullScreenMode;
	}

	public boolean isLockConfig()
	{
		return this.lockConfig;
	}

	public boolean isWakeLockEnabled()
	{
		return this.wakeLockEnabled;
	}

	public void setAutoReconnect(boolean autoReconnect)
	{
		this.autoReconnect = autoReconnect;
	}

	public void setCheckForProjectUpdate(boolean checkForProjectUpdate)
	{
		this.checkForProjectUpdate = checkForProjectUpdate;
	}

	public void setConsolePort(int consolePort)
	{
		this.consolePort = consolePort;
	}

	public void setFullScreenMode(boolean fullScreenMode)
	{
		this.fullScreenMode = fullScreenMode;
	}

	public void setId(int id)
	{
		this.id = id;
	}

	public void setLockConfig(boolean lockConfig)
	{
		this.lockConfig = lockConfig;
	}

	public void setOrientationLock(int orientationLock)
	{
		this.orientationLock = orientationLock;
	}

	public void setProjectScaling(int projectScaling)
	{
		this.projectScaling = projectScaling;
	}

	public void setUploadServerPort(int uploadServerPort)
	{
		this.uploadServerPort = uploadServerPort;
	}

	public void setWakeLockEnabled(boolean wakeLockEnabled)
	{
		this.wakeLockEnabled = wakeLockEnabled;
	}
}
