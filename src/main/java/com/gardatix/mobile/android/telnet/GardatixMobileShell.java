/*
 * Runs one telnet session. The run loop reads keystrokes, echoes them into a line buffer and
 * parses the whole buffer again after every key. When the parser recognises a command, it calls
 * back the matching on* method of this object. Those callbacks answer on the same terminal,
 * usually clearing the line buffer first, and some start or stop helper threads (logcat streaming,
 * ping) or attach this shell as a packet listener on the shared web server control. The debug flag
 * map decides which of those streams reach the client, and idle, logout, timeout and loop failures
 * share the same teardown: flags reset, listener detached, ping stopped.
 */
package com.gardatix.mobile.android.telnet;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.gardatix.mobile.android.BetaVersionCheck;
import com.gardatix.mobile.core3.AndrosImpl;
import com.gardatix.mobile.core3.LicenseDataSender;
import com.gardatix.mobile.core3.json.VerInfo;
import com.gardatix.mobile.net.Described;
import com.gardatix.mobile.net.InfoProvider;
import com.gardatix.mobile.net.android.CresnetController;
import com.gardatix.mobile.net.android.CresnetService;
import com.gardatix.mobile.net.android.Listener;
import com.gardatix.mobile.net.android.ServiceException;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import net.wimpi.telnetd.io.BasicTerminalIO;
import net.wimpi.telnetd.io.TerminalIO;
import net.wimpi.telnetd.net.Connection;
import net.wimpi.telnetd.net.ConnectionEvent;
import net.wimpi.telnetd.shell.Shell;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.SAXException;

public class GardatixMobileShell implements TelnetListener, Listener, Shell {
	private static final String TAG = GardatixMobileShell.class.getSimpleName();

	private final Logger logger = LoggerFactory.getLogger(GardatixMobileShell.class.getSimpleName());
	
	/**
	 * Shared by every shell instance and null until setWebServerControl is called, so each command
	 * that needs it checks for null first.
	 */
	private static CresnetController webServerControl;

	private BasicTerminalIO terminal;
	private Connection connection;
	private Thread shellThread;
	/**
	 * Ends the read loop in run once set; set by disconnectClient and when the terminal reports
	 * the connection closed.
	 */
	private boolean closed;
	/**
	 * Characters typed since the line was last cleared; the whole buffer is parsed again after
	 * each keystroke.
	 */
	private StringBuffer lineBuffer;
	/**
	 * Count of buffered characters, kept in step with lineBuffer by the edit handling in run and
	 * reset by clearLineBuffer.
	 */
	private int lineLength;
	
	/**
	 * Non-null only while logcat streaming (debug type 1) is on, which keeps a second streamer
	 * from being started.
	 */
	private LogcatStreamer logcatStreamer;
	private Thread logcatThread;
	
	/**
	 * Static like webServerControl, so one handler serves all sessions; onActivate does nothing
	 * while it is null.
	 */
	private static ActivationHandler activateHandler;
	
	/**
	 * At most one ping runs per shell: onPing and every cleanup path cancel the previous task and
	 * interrupt its thread before anything new starts.
	 */
	private PingRunner pingTask;
	private Thread pingThread;
	
	//Each index is set to true meaning it should be listening to the
	//respective log messages
	private Map<Integer, Boolean> debugFlags = new HashMap<Integer, Boolean>();
	
	/**
	 * Reset the debug flags to all false (so no logs are listening to the end point)
	 * */
	private void initDebugFlags(){
		// With no log type table, the existing map is left as it is.
		if (TelnetCommandParser.LOG_TYPE_NAMES != null){
			// A fresh map rather than clear(), so entries for types no longer in the table are
			// dropped as well.
			debugFlags = new HashMap<Integer, Boolean>();
			
			// Each known type starts off, so onDebugHelp lists every type as OFF until onDebug
			// switches it on.
			for(Integer logType : TelnetCommandParser.LOG_TYPE_NAMES.keySet()){
				debugFlags.put(logType, false);
			}
		}
	}
	
	/**
	 * Writes a start failure that includes the exception's message; used both for a
	 * ServiceException from start() and for a missing web server control. A failure to write is
	 * only logged.
	 */
	private void reportStartError(Exception exception){
		try{
			clearLineBuffer();

			synchronized(terminal){
				terminal.write("\r\nERROR: unable to start server. Cause: " + exception.getMessage() + "\r\n");
				terminal.flush();
			}
		}catch(IOException ioex){
			logger.warn(TAG, "Error occured while sending start web server error " +
					"response to client, cause: " + exception.getClass().getSimpleName() + 
					", " + exception.getMessage());
		}
	}
	/**
	 * Cancels the task first, then interrupts its thread in case it is blocked. Both references
	 * are cleared, so a second call does nothing and a later onPing starts fresh.
	 */
	private void stopPing(){
		if (pingTask != null){
			pingTask.cancel();
			pingTask = null;
		}
		
		if (pingThread != null){
			pingThread.interrupt();
			pingThread = null;
		}
	}
	
	/**
	 * Sends a goodbye message to the client and closes the terminal
	 * */
	private void disconnectClient(){
		// Set before writing, so the loop in run stops at its next check even if the goodbye or
		// the close fails.
		closed = true;
		
		if (terminal != null){
			try{
				terminal.write("Server disconnecting connection. Goodbye!\r\n\r\n");
				terminal.flush();
			}catch(IOException ioex){
				logger.warn(TAG, "Error occured while performing good bye disconnect, " +
						"cause: " + ioex.getClass().getSimpleName() + 
						", " + ioex.getMessage());
			}finally{
				//Always close the terminal, even if the goodbye message failed
				try{terminal.close();}catch(IOException ioex){}
			}
		}
	}
	
	/**
	 * Returns a new shell on every call, so the line buffer, debug flags and the ping and logcat
	 * threads belong to one session; only the static control and activation handler are shared.
	 */
	public static Shell createShell(){
		return new GardatixMobileShell();
	}
	
	/**
	 * Removes this shell as a listener from the web server control
	 * */
	private void detachWebServer(){
		// Removes only this shell's registration; other sessions listening on the shared control
		// keep receiving packets.
		if (webServerControl != null){
			webServerControl.removeListener(this);
		}
	}
	
	/**
	 * Clears the current line buffer.
	 * */
	private void clearLineBuffer(){
		// Requires run to have created lineBuffer. For example, after typing 'ver' lineLength is 3
		// and delete(0, 3) empties the buffer.
		lineBuffer.delete(0, lineLength);
		lineLength = 0;
	}
	
	/**
	 * Generic stop failure with no cause; used for a ServiceException from stop() or restart() and
	 * for a missing control.
	 */
	private void reportStopError(){
		try{
			clearLineBuffer();

			synchronized(terminal){
				terminal.write("\r\nERROR: unable to stop server\r\n");
				terminal.flush();
			}
		}catch(IOException ioex){
			logger.warn(TAG, "Error occured while sending stop web server error " +
					"response to client, cause: " + ioex.getClass().getSimpleName() + 
					", " + ioex.getMessage());
		}
	}
	
	/**
	 * One message covers a missing control, an I/O error and an XML parse error alike.
	 */
	private void reportManifestError(){
		try{
			clearLineBuffer();

			synchronized(terminal){
				terminal.write("\r\nERROR: unable to retrieve local manifest");
				terminal.flush();
			}
		}catch(IOException ioex){
			logger.warn(TAG, "Error occured while sending type local manifest " +
					"response to client, cause: " + ioex.getClass().getSimpleName() + 
					", " + ioex.getMessage());
		}
	}
	
	public static ActivationHandler getActivateCommandHandler(){
		return activateHandler;
	}
	
	public static CresnetController getWebServerControl(){
		return webServerControl;
	}
	
	/**
	 * Must be set before a client sends the activate command, or onActivate ignores the code.
	 */
	public static void setActivateCommandHandler(ActivationHandler handler){
		activateHandler = handler;
	}
	
	/**
	 * Every shell reads this same static value, so replacing it also affects sessions that are
	 * already running.
	 */
	public static void setWebServerControl(CresnetController control){
		webServerControl = control;
	}
	
	/**
	 * An idle connection gets the same teardown as a logout: goodbye and close, debug flags off,
	 * packet listener removed, ping stopped.
	 */
	@Override
	public void connectionIdle(ConnectionEvent conEvent) {
		disconnectClient();
		initDebugFlags();
		detachWebServer();
		stopPing();
	}

	@Override
	public void connectionLogoutRequest(ConnectionEvent conEvent) {
		disconnectClient();
		initDebugFlags();
		detachWebServer();
		stopPing();
	}

	/**
	 * A break from the client is ignored.
	 */
	@Override
	public void connectionSentBreak(ConnectionEvent conEvent) {

	}

	@Override
	public void connectionTimedOut(ConnectionEvent conEvent) {
		// The connection is handed back to its manager only when the source, its data and the
		// manager are all non-null; otherwise none of the cleanup runs. Unlike idle and logout, no
		// goodbye is written and closed is not set.
		if (conEvent.getSource() != null &&
			conEvent.getSource().getConnectionData() != null && 
			conEvent.getSource().getConnectionData().getManager() != null){
			conEvent.getSource().getConnectionData().getManager().registerClosedConnection(conEvent.getSource());
			initDebugFlags();
			detachWebServer();
			stopPing();
		}
	}

	@Override
	public void onAccelRotate(boolean flag) {
		// Without the Android context neither the preference nor the service can be reached, so
		// the command only logs an error and the client gets no reply.
		Context context = AndrosImpl.getAndroidContext();
		
		if (context == null){
			logger.error(TAG, "Unable to execute accelrotate console command, the android context is null");
		}else{
			SharedPreferences settings = context.getSharedPreferences(
					"default-rotate-sensor-prefs", 0);
			SharedPreferences.Editor editor = settings.edit();
			editor.putBoolean("use-accelerometer-sensor", flag);
			// commit writes synchronously, so the new value is stored before the service is asked
			// below to restart the orientation sensor.
			editor.commit();
			
			Intent intent = new Intent(context, CresnetService.class);
			intent.putExtra("INTENT_EXTRA_RESTART_ORIENTATION_SENSOR", 1);
			context.startService(intent);
			
			try{
				clearLineBuffer();

				synchronized(terminal){
					terminal.write("Use accelerometer sensor: " + flag);
					terminal.flush();
				}
			}catch(IOException ioex){
				logger.warn(TAG, "Error occured while sending verinfo response to client" +
						", cause: " + ioex.getClass().getSimpleName() + 
						", " + ioex.getMessage());
			}
		}
	}

	@Override
	public void onActivate(String code) {
		// A null code or a missing handler makes this a no-op. The purchase-complete status event
		// is sent only after the handler has run, and only if the AndrosImpl instance exists.
		if (code != null && activateHandler != null){
			activateHandler.handleActivation(code);
			
			AndrosImpl api = AndrosImpl.getInstance();
			
			if (api != null){
				AndrosImpl.dispatchStatusEventAsync("PURCHASE_COMPLETE", "");
			}
		}
	}

	@Override
	public void onCarriageReturn() {
		// Empties the line and redraws the prompt; LogcatStreamer also calls this from its own
		// thread when its stream ends.
		try{
			clearLineBuffer();
			terminal.write("\r\nGARDATIX_PYNG_ANDROID>");
			terminal.flush();
		}catch(IOException ioex){
			logger.warn(TAG, "Error occured while sending carriage return to client" +
					", cause: " + ioex.getClass().getSimpleName() + 
					", " + ioex.getMessage());
		}
	}
	
	@Override
	public void onCtrlC() {
		stopPing();
	}
	
	@Override
	public void onDF() {
		try{
			// Runs df on the device and copies its standard output line by line, ending each line
			// with CRLF for the telnet client. The terminal lock is held for the whole listing so
			// other synchronized writers cannot split it.
			Process process = Runtime.getRuntime().exec("df");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			
			synchronized(terminal){
				while((line = reader.readLine()) != null){
					terminal.write(line);
					terminal.write("\r\n");
				}
				
				terminal.flush();
			}
			process.destroy();
		}catch(IOException ioex){
			logger.warn(TAG, "Error occured while sending df response to client" +
					", cause: " + ioex.getClass().getSimpleName() + 
					", " + ioex.getMessage());
		}
	}
	
	@Override
	public void onDebug(int type, boolean flag, int requester){
		// The flag is stored before the switch, so the type 2/3 branch below already sees the new
		// value for the type being changed.
		if (debugFlags != null){
			debugFlags.put(type, flag);
		}
		
		if (flag){
			//Start listening
			switch(type){
			// A streamer that is already running is left alone; a leftover thread with no streamer
			// is interrupted before a new one starts.
			case 1:
				//logcat output
				if (logcatStreamer == null){
					if (logcatThread != null){
						logcatThread.interrupt();
					}
					
					logcatStreamer = new LogcatStreamer(this, terminal);
					logcatThread = new Thread(logcatStreamer);
					logcatThread.start();
				}
				
				break;
			// Types 2 and 3 share one listener registration on the web server control. The flags
			// then decide whether received (2) or transmitted (3) labels are printed.
			case 2:
			case 3:
				//cresnet packets
				if (webServerControl != null){
					webServerControl.addListener(this);
				}
				break;
			default:
				break;
			}
		}else{
			switch(type){
			case 1:
				if (logcatStreamer != null){
					logcatStreamer.stop();
					logcatStreamer = null;
				}
				
				if (logcatThread != null){
					logcatThread.interrupt();
					logcatThread = null;
				}
				break;
			case 2:
			case 3:
				if (webServerControl != null){
					// The listener is removed only when both flags are explicitly false. Example:
					// with 2 and 3 on, turning 3 off leaves 2 true and the listener stays; turning
					// 2 off then gives false/false and it is removed. A null flag, for a type
					// missing from the table, keeps it attached.
					Boolean firstValue = debugFlags.get(2);
					Boolean secondValue = debugFlags.get(3);
					
					if (firstValue != null && !firstValue && 
						secondValue != null && !secondValue){
						webServerControl.removeListener(this);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void onDebugHelp() {
		try{
			clearLineBuffer();

			synchronized(terminal){
				// Each type prints as number, tab, name, two tabs, then ON or OFF; for example,
				// type 2 named X and switched on prints "2\tX\t\tON". Types with no name or no
				// flag entry are skipped.
				if (TelnetCommandParser.LOG_TYPE_NAMES != null){
					//Iterate over each known log type
					for(Integer type : TelnetCommandParser.LOG_TYPE_NAMES.keySet()){
						String displayName = TelnetCommandParser.LOG_TYPE_NAMES.get(type);
						Boolean isOn = debugFlags.get(type);
						
						if (displayName != null && isOn != null){
							String flag = isOn ? "ON" : "OFF";
							String line = type.toString() + "\t" + displayName + "\t\t" + flag + "\r\n"; 
							terminal.write(line);
						}
					}
				}
				
				terminal.flush();
			}
		}catch(IOException ioex){
			logger.warn(TAG, "Error occured while sending debug help to client" +
					", cause: " + ioex.getClass().getSimpleName() + 
					", " + ioex.getMessage());
		}
	}

	@Override
	public void onDisableDownloadLog() {
		// Leaving download log mode restarts the web server control rather than stopping it. A
		// ServiceException or a missing control gives the generic stop error, and the OFF line is
		// not printed.
		if (webServerControl != null){
			try {
				webServerControl.restart();
			} catch (ServiceException e) {
				reportStopError();
				return;
			}
			
			try{
				clearLineBuffer();

				synchronized(terminal){
					terminal.write("\r\nDownload Log Mode OFF\r\n");
					terminal.flush();
				}
			}catch(IOException ioex){
				logger.warn(TAG, "Error occured while sending stop recieve display list " +
						"response to client, cause: " + ioex.getClass().getSimpleName() + 
						", " + ioex.getMessage());
			}
		}else{
			reportStopError();
		}
	}

	@Override
	public void onDldInfo() {
		// License data is sent only while debug type 1 is on. Otherwise, or when the AndrosImpl
		// instance or the Android context is missing, nothing happens and the client gets no
		// reply.
		Boolean logEnabled = debugFlags.get(1);
		
		if (logEnabled != null && logEnabled){
			AndrosImpl api = AndrosImpl.getInstance();
			
			if (api != null && AndrosImpl.getAndroidContext() != null){
				LicenseDataSender sender = new LicenseDataSender(api, AndrosImpl.getAndroidContext());
				sender.sendDeviceLicenseData();
			}
		}
	}
	
	/**
	 * Echoes an incoming packet's label with a DRX prefix while debug type 2 is on, without
	 * flushing. A failed write detaches this shell from the control, so later packets are no
	 * longer sent to that terminal.
	 */
	public void onDropReceive(Described incoming){
		if (debugFlags != null && incoming != null){
			Boolean flag = debugFlags.get(2);
			
			if (flag != null && flag){
				try{
					synchronized(terminal){
						terminal.write("DRX: ");
						terminal.write(incoming.getLabel());
						terminal.write("\r\n\r\n");
					}
				}catch(IOException ioex){
					logger.warn(TAG, "Error occured while sending incoming cresnet packet to client" +
							", cause: " + ioex.getClass().getSimpleName() + 
							", " + ioex.getMessage());
					detachWebServer();
				}
			}
		}
	}

	@Override
	public void onEnableDownloadLog() {
		// Starts the web server control. On a ServiceException the message is reported and the ON
		// line is skipped.
		if (webServerControl != null){
			try {
				webServerControl.start();
			} catch (ServiceException e) {
				reportStartError(e);
				return;
			}
			
			try{
				clearLineBuffer();

				synchronized(terminal){
					terminal.write("\r\nDownload Log Mode ON\r\n");
					terminal.flush();
				}
			}catch(IOException ioex){
				logger.warn(TAG, "Error occured while sending enable download log " +
						"to client, cause: " + ioex.getClass().getSimpleName() + 
						", " + ioex.getMessage());
			}
		}else{
			reportStartError(new Exception("Unable to find web server control"));
		}
	}

	@Override
	public void onHelp() {
		try{
			clearLineBuffer();

			synchronized(terminal){
				// The help text is fixed and covers six commands; others handled here, such as
				// ping, df or debug, are not listed.
				terminal.write("\r\n"
						+ "\r\n"
						+ "help                       Dislpay help screen\r\n"
						+ "type local_manifest.xml    Display the project-level contents of the local manifest\r\n"
						+ "startreceivedisplaylist    Enter ready to receive display list state\r\n"
						+ "stopreceivedisplaylist     Exit ready to receive display list state\r\n"
						+ "ver                        Print version to console\r\n"
						+ "webport                    Get port number for Webserver\r\n");
				terminal.flush();
			}
		}catch(IOException ioex){
			logger.warn(TAG, "Error occured while sending help response to client" +
					", cause: " + ioex.getClass().getSimpleName() + 
					", " + ioex.getMessage());
		}
	}
	
	@Override
	public void onNetcfg() {
		try{
			// Same as onDF, except the lock is taken per line and the flush comes after all
			// output, so other writers may interleave between lines.
			Process process = Runtime.getRuntime().exec("netcfg");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			
			while((line = reader.readLine()) != null){
				synchronized(terminal){
					terminal.write(line);
					terminal.write("\r\n");
				}
			}

			synchronized(terminal){
				terminal.flush();
			}
			process.destroy();
		}catch(IOException ioex){
			logger.warn(TAG, "Error occured while sending netcfg response to client" +
					", cause: " + ioex.getClass().getSimpleName() + 
					", " + ioex.getMessage());
		}		
	}
	
	@Override
	public void onNetstat() {
		try{
			// Same pattern as onNetcfg, for the netstat command.
			Process process = Runtime.getRuntime().exec("netstat");
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			
			while((line = reader.readLine()) != null){
				synchronized(terminal){
					terminal.write(line);
					terminal.write("\r\n");
				}
			}

			synchronized(terminal){
				terminal.flush();
			}
			process.destroy();
		}catch(IOException ioex){
			logger.warn(TAG, "Error occured while sending netstat response to client" +
					", cause: " + ioex.getClass().getSimpleName() + 
					", " + ioex.getMessage());
		}
	}	
	
	@Override
	public void onPing(String address, int count, boolean noDns) {
		// Any ping already running is stopped first, so only one runs per shell.
		this.stopPing();
		
		int numPings = count;
		
		// A negative count becomes 3 (for example, -1 gives 3 pings), while 0 and positive counts
		// pass through unchanged.
		if (numPings < 0){
			numPings = 3;
		}
		
		// The runner writes to the same terminal from its own thread; onCtrlC and the teardown
		// paths stop it through stopPing.
		pingTask = new PingRunner(this, terminal, address, numPings, noDns);
		pingThread = new Thread(pingTask);
		pingThread.start();
	}
	
	/**
	 * Echoes each incoming packet's label with an RX prefix while debug type 2 is on. No flush is
	 * done, and a failed write detaches the listener.
	 */
	public void onReceive(Described incoming){
		if (debugFlags != null && incoming != null){
			Boolean flag = debugFlags.get(2);
			
			if (flag != null && flag){
				try{
					synchronized(terminal){
						terminal.write("RX: ");
						terminal.write(incoming.getLabel());
						terminal.write("\r\n\r\n");
					}
				}catch(IOException ioex){
					logger.warn(TAG, "Error occured while sending incoming cresnet packet to client" +
							", cause: " + ioex.getClass().getSimpleName() + 
							", " + ioex.getMessage());
					detachWebServer();
				}
			}
		}
	}
	
	@Override
	public void onStartReceiveDisplayList() {
		// Same flow as onEnableDownloadLog, with its own confirmation line.
		if (webServerControl != null){
			try {
				webServerControl.start();
			} catch (ServiceException e) {
				reportStartError(e);
				return;
			}
			
			try{
				clearLineBuffer();

				synchronized(terminal){
					terminal.write("\r\nReceive Display List Mode ON\r\n");
					terminal.flush();
				}
			}catch(IOException ioex){
				logger.warn(TAG, "Error occured while sending start recieve display list " +
						"response to client, cause: " + ioex.getClass().getSimpleName() + 
						", " + ioex.getMessage());
			}
		}else{
			reportStartError(new Exception("Unable to find web server control"));
		}
	}
	
	@Override
	public void onStopReceivedDisplayList() {
		// Stops the web server control. A failure or a missing control gives the stop error and no
		// OFF line.
		if (webServerControl != null){
			try {
				webServerControl.stop();
			} catch (ServiceException e) {
				reportStopError();
				return;
			}
			
			try{
				clearLineBuffer();

				synchronized(terminal){
					terminal.write("\r\nReceive Display List Mode OFF\r\n");
					terminal.flush();
				}
			}catch(IOException ioex){
				logger.warn(TAG, "Error occured while sending stop recieve display list " +
						"response to client, cause: " + ioex.getClass().getSimpleName() + 
						", " + ioex.getMessage());
			}
		}else{
			reportStopError();
		}
	}
	
	public void onTransmit(InfoProvider outgoing){
		// Outgoing packets are echoed with a TX prefix only while debug type 3 is on, and only
		// when the info object is non-null so its label can be read.
		if (debugFlags != null && outgoing != null && outgoing.getInfo() != null){
			Boolean flag = debugFlags.get(3);
			
			if (flag != null && flag){
				try{
					synchronized(terminal){
						terminal.write("TX: ");
						terminal.write(outgoing.getInfo().getLabel());
						terminal.write("\r\n\r\n");
					}
				}catch(IOException ioex){
					logger.warn(TAG, "Error occured while sending outgoing cresnet packet to client" +
							", cause: " + ioex.getClass().getSimpleName() + 
							", " + ioex.getMessage());
					detachWebServer();
				}
			}
		}
	}
	
	@Override
	public void onTypeLocalManifest() {
		// The XML config is fetched inside the lock and written whole. An IOException from reading
		// or writing, a SAXException, or a missing control all give the same manifest error.
		if (webServerControl != null){
			try {
				this.clearLineBuffer();

				synchronized(terminal){
					terminal.write("\r\n" + webServerControl.fetchXmlConfig() + "\r\n");
					terminal.flush();
				}
			} catch (IOException e) {
				this.reportManifestError();
			} catch (SAXException sax) {
				this.reportManifestError();
			}
		}else{
			this.reportManifestError();
		}
	}

	@Override
	public void onVerCommand() {
		if (webServerControl != null){
			try{
				clearLineBuffer();

				synchronized(terminal){
					// The line shows what webServerControl.getHost() returns inside the version
					// brackets. It is followed by Pro or Free, depending on
					// BetaVersionCheck.hasPaidBetaVersion().
					String edition = BetaVersionCheck.hasPaidBetaVersion() ? "Pro" : "Free";
					terminal.write("\nGARDATIX_PYNG_ANDROID [v" + webServerControl.getHost() + "] " + edition + "\r\n");
					terminal.flush();
				}
			}catch(IOException ioex){
				logger.warn(TAG, "Error occured while sending ver response to client" +
						", cause: " + ioex.getClass().getSimpleName() + 
						", " + ioex.getMessage());
			}
		}else{
			// Without the web server control, an error line is printed in place of the version.
			try{
				clearLineBuffer();

				synchronized(terminal){
					terminal.write("\n" + "ERROR: unable to retrieve version information" + "\r\n");
					terminal.flush();
				}
			}catch(IOException ioex){
				logger.warn(TAG, "Error occured while sending ver error " +
						"response to client, cause: " + ioex.getClass().getSimpleName() + 
						", " + ioex.getMessage());
			}
		}
	}
	
	@Override
	public void onVerInfo(boolean inJson) {
		StringBuilder sb = new StringBuilder();
		AndrosImpl api = AndrosImpl.getInstance();
		
		if (api != null){
			// JSON mode serialises a VerInfo holding the two version values with Gson; plain mode
			// writes two labelled lines.
			if (inJson){
				VerInfo output = new VerInfo();
				output.gardatix_app_version = api.getFullVersionNumber();
				output.smart_graphics_version = api.getSGVersionLabel();
				
				Gson gson = new Gson();
				sb.append(gson.toJson(output));
			}else{
				sb.append("Gardatix App: ");
				sb.append(api.getFullVersionNumber());
				sb.append("\r\n");
				sb.append("Smart Graphics: ");
				sb.append(api.getSGVersionLabel());	
			}
		}
		
		// If no AndrosImpl instance exists, sb is still empty and an empty string is written.
		try{
			this.clearLineBuffer();

			synchronized(terminal){
				terminal.write(sb.toString());
				terminal.flush();
			}
		} catch (IOException ioex) {
			logger.warn(TAG, "Error occured while sending verinfo response to client" +
					", cause: " + ioex.getClass().getSimpleName() + 
					", " + ioex.getMessage());
		}
	}
	
	@Override
	public void onWebPortCommand() {
		// Reports the port the web server control returns, or an error line when no control has
		// been set.
		if (webServerControl != null){
			try{
				clearLineBuffer();

				synchronized(terminal){
					terminal.write("\r\n" + "Webserver port = " + webServerControl.getPort() + "\r\n");
					terminal.flush();
				}
			}catch(IOException ioex){
				logger.warn(TAG, "Error occured while sending web port response to client" +
						", cause: " + ioex.getClass().getSimpleName() + 
						", " + ioex.getMessage());
			}
		}else{
			try{
				clearLineBuffer();

				synchronized(terminal){
					terminal.write("\r\n" + "ERROR: unable to retrieve webserver port");
					terminal.flush();
				}
			}catch(IOException ioex){
				logger.warn(TAG, "Error occured while sending web port error " +
						"response to client, cause: " + ioex.getClass().getSimpleName() + 
						", " + ioex.getMessage());
			}
		}
	}
	
	@Override
	public void onXA() {
		try{
			clearLineBuffer();
			
			synchronized(terminal){
				terminal.write("\r\nGARDATIX_PYNG_ANDROID>");
				terminal.flush();
			}
		}catch(IOException ioex){
			logger.warn(TAG, "Error occured while sending XA response to client, " +
					"cause: " + ioex.getClass().getSimpleName() + 
					", " + ioex.getMessage());
		}
	}
	
	@Override
	public void run(Connection connection) {
		try{
			// Flags are reset before any input, so a new session starts with every debug stream
			// off.
			initDebugFlags();
			
			this.shellThread = Thread.currentThread();
			this.connection = connection;
			
			this.terminal = this.connection.getTerminalIO();
			
			// Idle, logout, break and timeout events for this connection arrive through the
			// connection* methods above.
			this.connection.addConnectionListener(this);
	        
			this.lineBuffer = new StringBuffer();
			this.lineLength = 0;
			this.closed = false;
			
			while (!closed) {
	            int peek = terminal.read(); //Get a character ...
	            
	            //Unrecognized keys are ignored
	            if(peek != TerminalIO.UNRECOGNIZED){
	            	char ch = (char)peek;
	
	            	// '\b' and the terminal's BACKSPACE code are handled alike: drop the last
	            	// buffered character, echo '\b' and decrement lineLength. On an empty buffer
	            	// nothing happens.
	            	if(ch == '\b'){
	            		if(lineBuffer.length() > 0){
	            			lineBuffer.deleteCharAt(lineBuffer.length() - 1);
	            			
	            			synchronized(terminal){
	            				terminal.write('\b');
	            			}
            				
            				lineLength--;
	            		}
	            	}else if(peek == TerminalIO.BACKSPACE){
	            		//The backspace key erases the last character like '\b'
	            		if(lineBuffer.length() > 0){
	            			lineBuffer.deleteCharAt(lineBuffer.length() - 1);
	            			
	            			synchronized(terminal){
	            				terminal.write('\b');
	            			}
	            			
	            			lineLength--;
	 	            	}
	            	}else{
	            		// Any other key is appended and echoed, so the client sees what it types.
	            		lineBuffer.append(ch);
	            		
	            		synchronized(terminal){
	            			terminal.write(ch);
	            		}
	            		
	            		lineLength++;
	            	}
	 	            	
	            	synchronized(terminal){
	            		terminal.flush();
	            	}
	
	            	//if the connection was closed (EOF)
	            	//we close too ...
	            	if (peek == -1 || peek == -2) {
	            		closed = true;
	             	}
	            	
	            	try{
	            		//Process the command
	            		ANTLRStringStream line = new ANTLRStringStream(lineBuffer.substring(0, lineLength));
	            		BaseCommandHandler commandHandler = new SilentCommandHandler(line);
	                    CommonTokenStream parser = new CommonTokenStream(commandHandler);
	                    TelnetCommandParser commandParser = new SilentTerminalHandler(parser);
	                    commandParser.setListener(this);
	                    commandParser.parse();
	            	}catch(RuntimeException pex){
	            		pex.printStackTrace();
	            	}        	
	            }
	         }
	         
				 
			//The only time we exit this while loop is that the connection is closed
	         
			synchronized(terminal){
				terminal.write("Goodbye!.\r\n\r\n");
				terminal.flush();
			}
		}
		catch(Exception ex){
			// Any failure during setup or in the loop ends the session. The listener and ping are
			// cleaned up, but the debug flags are left as they were.
			logger.warn(TAG, "Error occured in the shell loop, cause: " + ex.getClass().getSimpleName() +
					", " + ex.getMessage());
			detachWebServer();
			stopPing();
		}
	}
}
