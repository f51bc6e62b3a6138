/*
 * Streams the device log to the telnet terminal on its own thread, forwarding only lines that
 * mention this app's process id. stop ends it from another thread, and the listener's
 * onCarriageReturn redraws the prompt once the read loop finishes.
 */
package com.gardatix.mobile.android.telnet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.wimpi.telnetd.io.BasicTerminalIO;

public class LogcatStreamer implements Runnable {
	/**
	 * Static and compiled once, from the pid seen by the first instance, which every instance in
	 * the process shares. It matches lines holding the pid in parentheses, such as "(  1234)".
	 */
	private static Pattern pidPattern;
	private Matcher matcher;
	private Process process;
	
	private volatile boolean stopRequested;
	private TelnetListener listener;
	private BasicTerminalIO terminal;
	
	public LogcatStreamer(TelnetListener listener, BasicTerminalIO dataStream){
		this.listener = listener;
		this.terminal = dataStream;
		
		String pid = Integer.toString(android.os.Process.myPid());
		
		//Set the pid matching pattern
		if (pidPattern == null){
			pidPattern = Pattern.compile(".*\\(\\s*" + pid + "\\s*\\).*");
		}
	}
	
	public void stop(){
		// Destroying the process closes its output, so the blocking read loop can end.
		stopRequested = true;
		
		if (process != null){
			process.destroy();
		}
	}
	
	@Override
	public void run() {
		try {
			//Use -v time so the log lines show their time
			process = Runtime.getRuntime().exec(new String[] {"sh", "-c", "logcat -v time | cat"});
			BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;

			//Get the matcher
			this.matcher = pidPattern.matcher("");
			
			terminal.write("\r\n");
			
			while((line = reader.readLine()) != null){
				matcher.reset(line);
				
				if (matcher.matches()){
					// The stop flag is checked only when a matching line arrives.
					if (stopRequested){
						break;
					}
					
					terminal.write(line);
					terminal.write("\r\n");
					terminal.flush();
				}
			}
			
			listener.onCarriageReturn();
		} catch (IOException e) {
			
		}
	}
}
