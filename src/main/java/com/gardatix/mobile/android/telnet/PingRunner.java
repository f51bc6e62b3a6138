/*
 * Runs the system ping for one host on its own thread and copies each output line to a telnet
 * terminal with CR LF endings. cancel, callable from another thread, sets a volatile flag checked
 * per line and destroys any started process. After the read loop ends, the listener's
 * onCarriageReturn is called unless an IOException occurs first.
 */
package com.gardatix.mobile.android.telnet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import net.wimpi.telnetd.io.BasicTerminalIO;

public class PingRunner implements Runnable {
    private String host;
    private int count = -1;
    private Process process;
    private BasicTerminalIO terminal;
    private boolean numeric;
    private TelnetListener listener;
    private volatile boolean stopped;

    public PingRunner(TelnetListener listener, BasicTerminalIO terminal, String host, int count, boolean numeric) {
        this.listener = listener;
        this.terminal = terminal;
        this.host = host;
        this.count = count;
        this.numeric = numeric;
    }

    /**
     * Before run starts the process, process is null, so only the flag is set.
     */
    public void cancel() {
        stopped = true;
        if (process != null) {
            process.destroy();
        }
    }

    @Override
    public void run() {
        String host = this.host;
        try {
            // A host starting with "-" is refused so ping cannot read it as an option, and nothing
            // is written.
            if (host != null && !host.startsWith("-")) {
                    List<String> command = new ArrayList<String>();
                    command.add("ping");
                    // Zero or negative counts leave ping's own default; count 4 gives ping -c 4
                    // host.
                    if (count > 0) {
                        command.add("-c");
                        command.add(String.valueOf(count));
                    }
                if (numeric) {
                	command.add("-n");
                }
                    command.add(host);
                    // The array form runs ping without a shell, so the host stays one argument.
                    process = Runtime.getRuntime().exec(command.toArray(new String[command.size()]));

                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));

                terminal.write("\r\n");
                String line;
                // readLine runs before stopped is checked, so a line read after cancel is dropped.
                while ((line = reader.readLine()) != null && !stopped) {
                    terminal.write(line);
                    terminal.write("\r\n");
                    terminal.flush();
                }
                terminal.flush();
                listener.onCarriageReturn();
            }
        } catch (IOException e) {
            // ping could not be started or its output could not be read
        }
    }
}
