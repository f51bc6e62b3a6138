/*
 * Callbacks through which TelnetCommandParser reports recognised console commands. Each command
 * callback ended by a "\r" NEWLINE is followed by onCarriageReturn; onXA and onCtrlC fire alone on
 * their keyword, and a bare NEWLINE gives onCarriageReturn only.
 */
package com.gardatix.mobile.android.telnet;

public interface TelnetListener {

	public void onActivate(String activationCode);

	public void onAccelRotate(boolean rotate);

	public void onCarriageReturn();

	public void onDF();

	public void onDebug(int level, boolean on, int flags);

	public void onDebugHelp();

	public void onDisableDownloadLog();

	public void onDldInfo();

	public void onEnableDownloadLog();

	public void onHelp();

	public void onNetcfg();

	public void onNetstat();
	
	public void onPing(String host, int count, boolean flag);

	public void onStartReceiveDisplayList();

	public void onStopReceivedDisplayList();

	public void onTypeLocalManifest();

	public void onVerCommand();

	public void onVerInfo(boolean detailed);

	public void onWebPortCommand();

	public void onXA();

	public void onCtrlC();

}
