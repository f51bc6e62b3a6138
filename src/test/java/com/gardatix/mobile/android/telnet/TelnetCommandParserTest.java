package com.gardatix.mobile.android.telnet;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.antlr.runtime.ANTLRStringStream;
import org.antlr.runtime.CommonTokenStream;
import org.junit.Test;

/** Each console line, lexed and parsed as the shell does it, reaches the listener call it names. */
public class TelnetCommandParserTest {

	private static String parse(String line) {
		List<String> calls = new ArrayList<String>();
		TelnetListener listener = (TelnetListener) Proxy.newProxyInstance(TelnetListener.class.getClassLoader(),
				new Class<?>[] { TelnetListener.class }, (proxy, method, args) -> {
					calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
					return null;
				});
		TelnetCommandParser parser = new SilentTerminalHandler(
				new CommonTokenStream(new SilentCommandHandler(new ANTLRStringStream(line))));
		parser.setListener(listener);
		parser.parse();
		return calls.toString();
	}

	@Test
	public void eachCommandReachesItsListenerCall() {
		String[][] cases = {
				{ "help\n", "[onHelp, onCarriageReturn]" },
				{ "ver\n", "[onVerCommand, onCarriageReturn]" },
				{ "verinfo\n", "[onVerInfo[false], onCarriageReturn]" },
				{ "verinfo -j\n", "[onVerInfo[true], onCarriageReturn]" },
				{ "webport\n", "[onWebPortCommand, onCarriageReturn]" },
				{ "type local_manifest.xml\n", "[onTypeLocalManifest, onCarriageReturn]" },
				{ "startreceivedisplaylist\n", "[onStartReceiveDisplayList, onCarriageReturn]" },
				{ "stopreceivedisplaylist\n", "[onStopReceivedDisplayList, onCarriageReturn]" },
				{ "enabledownloadlog\n", "[onEnableDownloadLog, onCarriageReturn]" },
				{ "disabledownloadlog\n", "[onDisableDownloadLog, onCarriageReturn]" },
				{ "dldinfo\n", "[onDldInfo, onCarriageReturn]" },
				{ "df\n", "[onDF, onCarriageReturn]" },
				{ "netstat\n", "[onNetstat, onCarriageReturn]" },
				{ "netcfg\n", "[onNetcfg, onCarriageReturn]" },
				{ "ping 127.0.0.1\n", "[onPing[127.0.0.1, -1, false], onCarriageReturn]" },
				{ "ping -c 4 -n 192.168.1.10\n", "[onPing[192.168.1.10, 4, true], onCarriageReturn]" },
				{ "debug\n", "[onDebugHelp, onCarriageReturn]" },
				{ "debug 2 ON\n", "[onDebug[2, true, 0], onCarriageReturn]" },
				{ "debug 3 off\n", "[onDebug[3, false, 0], onCarriageReturn]" },
				{ "accelrotate on\n", "[onAccelRotate[true], onCarriageReturn]" },
				{ "activate AB-12.x\n", "[onActivate[AB-12.x], onCarriageReturn]" },
				{ "activate\n", "[onActivate[null], onCarriageReturn]" },
				{ "\u0003", "[onCtrlC]" },
				{ "xa", "[onXA]" },
				{ "nonsense\n", "[onCarriageReturn]" },
				{ "\n", "[onCarriageReturn]" },
				{ "help", "[]" },
		};
		for (String[] c : cases) {
			assertEquals(c[0], c[1], parse(c[0]));
		}
	}
}
