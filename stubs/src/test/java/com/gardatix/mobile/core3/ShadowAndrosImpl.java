/*
 * Stand-in for the native core library (libandros, with iconvandros, cryptoandros, sslandros,
 * curlandros and live555andros) and, behind it, the control system. A Robolectric shadow of
 * AndrosImpl's native methods, registered with shadows= in robolectric.properties; Robolectric then
 * makes System.loadLibrary a no-op in AndrosImpl. Everything is kept in memory: saved control
 * systems with their links, the last connected id, SIP settings, log categories, and the CIP and
 * reserved-join queues. The control system answers plainly: CIP data and reserved joins sent
 * while connected come back as they were sent. As the native side does, connecting to a saved
 * system fetches its project through downloadProjectFilesFromControlSystem, or loads a local one
 * through loadProject, and the download results reach the UI as status events. What the device
 * reports (location, state, orientation, Wi-Fi address) is noted in the log. Device discovery finds
 * the control systems it plays, the saved ones: startDeviceDiscovery collects their hosts, each
 * once, and retrieveDiscoveredDevices hands back those of the last discovery (none before one).
 */
package com.gardatix.mobile.core3;

import android.graphics.Rect;

import com.gardatix.mobile.android.H264.H264Impl;
import com.gardatix.mobile.android.H264.WindowInfo;
import com.gardatix.mobile.core3.fre.functions.ControlSystemConfig;
import com.gardatix.mobile.core3.fre.functions.ReservedJoin;
import com.gardatix.mobile.core3.fre.functions.ReservedJoinData;
import com.gardatix.mobile.core3.fre.functions.SipSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

@Implements(AndrosImpl.class)
public class ShadowAndrosImpl {

	/** Log levels as the settings screen lists them; 0 is off. */
	static final int ERROR = 1, WARNING = 2, INFO = 3, DEBUG = 4;

	/** Folder, under the app's files, of a system whose project comes from the console upload. */
	static final String LOCAL_FOLDER = "toolboxupload", LOCAL_PROJECT = "local";

	private final Map<Integer, ControlSystemConfig> systems = new LinkedHashMap<Integer, ControlSystemConfig>();
	private final Map<Integer, String> logCategories = new LinkedHashMap<Integer, String>();
	private final ArrayDeque<byte[]> cipQueue = new ArrayDeque<byte[]>();
	private final ArrayDeque<ReservedJoinData> reservedJoinQueue = new ArrayDeque<ReservedJoinData>();
	private final List<Integer> videoWindows = new ArrayList<Integer>();
	private final Map<Short, File> videoFiles = new ConcurrentHashMap<Short, File>();
	private final Map<Short, Rect> windowRects = new ConcurrentHashMap<Short, Rect>();
	private final Set<String> discovered = new LinkedHashSet<String>();
	private int nextId = 1;
	private int nextCategory = 0;
	private int lastConnectedId = -1;
	private boolean connected;
	private int logLevel;
	private String[] sip;
	private String projectFolder = "";

	@Implementation
	protected synchronized void createNative() {
		logLevel = AndrosImpl.doGetLogLevelSetting();
		ReflectionHelpers.setStaticField(AndrosImpl.class, "nativeCodeCreated", true);
	}

	@Implementation
	protected synchronized void destroyNative() {
		connected = false;
		ReflectionHelpers.setStaticField(AndrosImpl.class, "nativeCodeCreated", false);
	}

	@Implementation
	protected boolean openDatabaseAndBeginTransaction() {
		return true;
	}

	@Implementation
	protected boolean closeDatabaseAndCommitTransaction() {
		return true;
	}

	@Implementation
	protected synchronized boolean recreateNativeSettingsDatabase() {
		return deleteAllControlSystems();
	}

	@Implementation
	protected synchronized boolean deleteAllControlSystems() {
		systems.clear();
		return true;
	}

	// Control systems, kept as saved, without links; a read builds fresh copies chained through next.

	@Implementation
	protected synchronized int saveControlSystem(String name, boolean useLocalFile, String host, int httpPort,
			int httpsPort, int ipId, boolean useHttps, String userName, String password, int cipPort,
			int secureCipPort, String projectName, int id, boolean active, int primaryLink, boolean mode) {
		if (id <= 0) {
			id = nextId++;
		}
		systems.put(id, new ControlSystemConfig(id, name, useLocalFile, host, httpPort, ipId, httpsPort, useHttps,
				userName, password, useLocalFile ? LOCAL_FOLDER : "systems/" + id, cipPort, secureCipPort, projectName,
				active, primaryLink));
		return id;
	}

	@Implementation
	protected synchronized List<ControlSystemConfig> getAllControlSystemConfigs() {
		List<ControlSystemConfig> configs = new ArrayList<ControlSystemConfig>();
		for (ControlSystemConfig system : systems.values()) {
			if (system.getPrimaryLink() < 0) {
				configs.add(withLinks(system));
			}
		}
		return configs;
	}

	@Implementation
	protected synchronized ControlSystemConfig getControlSystemConfig(int id) {
		ControlSystemConfig system = systems.get(id);
		return system == null ? null : withLinks(system);
	}

	@Implementation
	protected synchronized boolean removeControlSystemConfig(int id) {
		if (systems.remove(id) == null) {
			return false;
		}
		systems.values().removeIf(link -> link.getPrimaryLink() == id);
		return true;
	}

	@Implementation
	protected synchronized int getLastConnectedControlSystemId() {
		return lastConnectedId;
	}

	@Implementation
	protected synchronized void setLastConnectedControlSystemId(int id) {
		lastConnectedId = id;
	}

	private ControlSystemConfig withLinks(ControlSystemConfig system) {
		ControlSystemConfig config = copy(system);
		ControlSystemConfig last = config;
		for (ControlSystemConfig link : systems.values()) {
			if (link.getPrimaryLink() == system.getId()) {
				last.setNext(copy(link));
				last = last.getNext();
			}
		}
		return config;
	}

	private static ControlSystemConfig copy(ControlSystemConfig s) {
		return new ControlSystemConfig(s.getId(), s.getName(), s.isUseLocalFile(), s.getHost(), s.getHttpPort(),
				s.getIpId(), s.getHttpsPort(), s.isUseHttps(), s.getUserName(), s.getPassword(), s.getWorkingDir(),
				s.getCipPort(), s.getSecureCipPort(), s.getProjectName(), s.isActive(), s.getPrimaryLink());
	}

	// Connection

	@Implementation
	protected synchronized boolean connectToControlSystem(int id) {
		ControlSystemConfig system = systems.get(id);
		if (system == null) {
			return false;
		}
		connected = true;
		lastConnectedId = id;
		projectFolder = new File(AndrosImpl.getAppFilesPath(), system.getWorkingDir()).getAbsolutePath();
		if (system.isUseLocalFile()) {
			AndrosImpl.loadProject(projectFolder, LOCAL_PROJECT);
		} else {
			AndrosImpl.downloadProjectFilesFromControlSystem(projectFolder, system.getProjectName(),
					system.getUserName(), system.getPassword(), system.isUseHttps(), system.getHost(),
					system.getHttpPort(), system.getHttpsPort(), "");
		}
		return true;
	}

	@Implementation
	protected synchronized void startAutoConnectToLastCIPConnection(int skipDiscovery) {
		connectToControlSystem(lastConnectedId);
	}

	@Implementation
	protected synchronized void disconnectFromControlSystem() {
		connected = false;
	}

	@Implementation
	protected boolean isConnectToControlSystem() {
		return connected;
	}

	/** The app was opened from a URL: the native side hands the launch back to the caller. */
	@Implementation
	protected synchronized void setAppLaunchUrl(String url) {
		AndrosImpl.launchThirdPartyAppFromStartupURL(url);
	}

	@Implementation
	protected synchronized void onProjectDownloadSucceded(boolean httpsUrl) {
		AndrosImpl.dispatchStatusEventAsync("RESTART_CORE3UI", projectFolder);
	}

	@Implementation
	protected synchronized void onProjectDownloadFailed(String reason) {
		AndrosImpl.dispatchStatusEventAsync("SHOW_POPUP_MESSAGE", reason);
	}

	// CIP data and reserved joins: the control system sends back what it is sent.

	@Implementation
	protected synchronized void processCipDataFromFlash(byte[] cipCommands) {
		if (connected && cipCommands != null) {
			cipQueue.add(cipCommands.clone());
		}
	}

	@Implementation
	protected synchronized byte[] getCIPByteQueueFront() {
		return cipQueue.peek();
	}

	@Implementation
	protected synchronized void dequeCIPBytes() {
		cipQueue.poll();
	}

	@Implementation
	protected synchronized void sendReservedJoin(int joinNumber, int analogValue) {
		answer(new ReservedJoin(0, 0, joinNumber, analogValue, null, null, null, null));
	}

	@Implementation
	protected synchronized void sendReservedJoin(int joinNumber, boolean digitalValue) {
		answer(new ReservedJoin(1, 0, joinNumber, null, digitalValue, null, null, null));
	}

	@Implementation
	protected synchronized void sendReservedJoin(int joinNumber, String serialValue) {
		answer(new ReservedJoin(2, 0, joinNumber, null, null, serialValue, true, true));
	}

	private void answer(ReservedJoinData join) {
		if (connected) {
			reservedJoinQueue.add(join);
		}
	}

	@Implementation
	protected synchronized ReservedJoinData getReservedJoinQueueFront() {
		return reservedJoinQueue.poll();
	}

	@Implementation
	protected boolean getUtf16Supported() {
		return false;
	}

	@Implementation
	protected boolean getExtendedLengthSupported() {
		return false;
	}

	@Implementation
	protected int getMaxPacketLength() {
		return 255;
	}

	// SIP: no SIP stack, the settings are kept.

	@Implementation
	protected synchronized boolean saveSIPSettings(String sipExtension, String displayName, String serverAddress,
			String serverPort, String serverUserName, String serverUserPassword, String pagingGroups, String localPort) {
		sip = new String[] { sipExtension, displayName, serverAddress, serverPort, serverUserName, serverUserPassword,
				pagingGroups, localPort };
		return true;
	}

	@Implementation
	protected synchronized SipSettings loadSIPSettings() {
		return sip == null ? null : new SipSettings(sip[0], sip[1], sip[2], sip[3], sip[4], sip[5], sip[6], sip[7]);
	}

	@Implementation
	protected boolean executeSIPCommand(String command, String uri) {
		return false;
	}

	// Logging: lines at or below the level go to the log file; level 0 writes none.

	@Implementation
	protected synchronized int registerLogCategory(String category) {
		logCategories.put(nextCategory, category);
		return nextCategory++;
	}

	@Implementation
	protected synchronized boolean unregisterLogCategory(int category) {
		return logCategories.remove(category) != null;
	}

	@Implementation
	protected synchronized void setLogLevel(int level) {
		logLevel = level;
	}

	@Implementation
	protected synchronized void log(int level, int category, String message) {
		if (level <= 0 || level > logLevel) {
			return;
		}
		String name = logCategories.containsKey(category) ? logCategories.get(category)
				: category < 0 ? "andros" : String.valueOf(category);
		try (FileWriter out = new FileWriter(AndrosImpl.getLogFileName(), true)) {
			out.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " "
					+ "-EWID".charAt(level) + " [" + name + "] " + message + "\n");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Implementation
	protected void logE(int category, String message) {
		log(ERROR, category, message);
	}

	@Implementation
	protected void logF(int category, String message) {
		log(ERROR, category, message);
	}

	@Implementation
	protected void logW(int category, String message) {
		log(WARNING, category, message);
	}

	@Implementation
	protected void logI(int category, String message) {
		log(INFO, category, message);
	}

	@Implementation
	protected void logD(int category, String message) {
		log(DEBUG, category, message);
	}

	// What the device and the UI report is noted in the log, at INFO.

	@Implementation
	protected void setGeolocationInfo(double latitude, double longitude) {
		log(INFO, -1, "geolocation " + latitude + "," + longitude);
	}

	@Implementation
	protected void handleDeviceState(int newState) {
		log(INFO, -1, "device state " + newState);
	}

	@Implementation
	protected void setStageOrientation(int type) {
		log(INFO, -1, "stage orientation " + type);
	}

	@Implementation
	protected void onWifiIPAddressChanged(String address) {
		log(INFO, -1, "Wi-Fi address " + address);
	}

	@Implementation
	protected void setControlSystemReconnectMode(boolean forceTcpConnection) {
		log(INFO, -1, "reconnect mode " + forceTcpConnection);
	}

	@Implementation
	protected void enterDemoMode(String project) {
		log(INFO, -1, "demo mode " + project);
	}

	@Implementation
	protected synchronized void setVersionLabel(String versionLabel) {
		ReflectionHelpers.setStaticField(AndrosImpl.class, "nativeSetVersionLabelSet", versionLabel != null);
	}

	// Video: windows are numbered as they are asked for. A URL naming a local file is a stream the
	// stand-in can read: a JPEG is an MJPEG source, anything else H.264 Annex-B NAL units, which
	// it plays through H264Impl's entry points as the native side does.

	@Implementation
	protected synchronized short ProcessVideoWindowRequest(String streamUrl, int windowId, short requestType,
			boolean enable, WindowInfo windowInfo) {
		short id = (short) (videoWindows.size() + 1);
		videoWindows.add((int) id);
		File file = new File(streamUrl.replaceFirst("^file://", ""));
		if (!file.isFile()) {
			return id;
		}
		videoFiles.put(id, file);
		windowRects.put(id, windowInfo.rect);
		if (!file.getName().matches("(?i).*\\.jpe?g") && H264Impl.CreateH264DecodingModule(id)
				&& H264Impl.StartH264DecodingModule(id)) {
			Rect r = windowInfo.rect;
			H264Impl.AddH264Window(id, id, r.top, r.left, r.right, r.bottom, windowInfo.renderOrder, windowInfo.focused);
		}
		return id;
	}

	/** Plays the stream's file to its end: parameter sets, then each frame, 25 a second. */
	@Implementation
	protected boolean RunH264VideoStream(short streamId) {
		File file = videoFiles.get(streamId);
		if (file == null) {
			return false;
		}
		try {
			play(streamId, Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			log(ERROR, -1, "video stream " + streamId + ": " + e);
		}
		H264Impl.RemoveH264Window(streamId, streamId);
		log(INFO, -1, "video stream " + streamId + " ended");
		return false;
	}

	private void play(short streamId, byte[] stream) throws IOException {
		byte[] sps = null, pps = null;
		long timestampUs = 0;
		for (int start = nextNal(stream, 0); start < stream.length; ) {
			int end = nextNal(stream, start);
			int length = end - start;
			while (length > 0 && stream[start + length - 1] == 0) {
				length--;
			}
			byte[] nal = Arrays.copyOfRange(stream, start, start + length);
			int type = nal.length > 0 ? nal[0] & 0x1f : 0;
			if (type == 7) {
				sps = nal;
			} else if (type == 8) {
				pps = nal;
				Rect r = windowRects.get(streamId);
				H264Impl.ProcessSPropParams(streamId, r.width(), r.height(), sps, pps);
			} else if (type == 1 || type == 5) {
				byte[] frame = new byte[nal.length + 4];
				frame[3] = 1;
				System.arraycopy(nal, 0, frame, 4, nal.length);
				H264Impl.ProcessH264VideoFrame(streamId, frame, frame.length, timestampUs);
				timestampUs += 40000;
			}
			start = end;
		}
	}

	/** The offset after the next 00 00 01 start code, or the stream's length. */
	private static int nextNal(byte[] stream, int from) {
		for (int i = from; i + 2 < stream.length; i++) {
			if (stream[i] == 0 && stream[i + 1] == 0 && stream[i + 2] == 1) {
				return i + 3;
			}
		}
		return stream.length;
	}

	@Implementation
	protected synchronized byte[] getNextMJPEGImage(int streamID) {
		File file = videoFiles.get((short) streamID);
		try {
			return file == null ? null : Files.readAllBytes(file.toPath());
		} catch (IOException e) {
			return null;
		}
	}

	@Implementation
	protected void videoUrlStatus(String streamURL, boolean isConnected) {
		log(INFO, -1, "video " + streamURL + " connected " + isConnected);
	}

	@Implementation
	protected void SendDigitalPressJoin(short streamId, int x, int y) {
		log(INFO, -1, "video " + streamId + " pressed at " + x + "," + y);
	}

	@Implementation
	protected synchronized List<Integer> getVideoWindowCountFor(int type) {
		return new ArrayList<Integer>(videoWindows);
	}

	// Discovery: the control systems the stand-in plays are the saved ones; a discovery finds their
	// hosts, each once, and they are retrieved until the next discovery.

	@Implementation
	protected synchronized void startDeviceDiscovery() {
		discovered.clear();
		for (ControlSystemConfig system : systems.values()) {
			if (system.getHost() != null && !system.getHost().isEmpty()) {
				discovered.add(system.getHost());
			}
		}
	}

	@Implementation
	protected synchronized List<String> retrieveDiscoveredDevices() {
		return new ArrayList<String>(discovered);
	}
}
