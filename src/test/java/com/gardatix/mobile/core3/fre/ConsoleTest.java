/*
 * Starts the extension core and the network service under Robolectric, connects a raw socket to
 * the console, and drives it as a telnet user would. setUp keeps this order: initialize the core,
 * create the service, wait for the port to accept, then drain the opening negotiation so later
 * reads see only command output. One test also posts a manifest to the local web port between the
 * start and stop receive commands.
 */
package com.gardatix.mobile.core3.fre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.gardatix.mobile.net.android.CresnetService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** A telnet client on the loopback port the service's console listens on (41795 by default). */
@RunWith(RobolectricTestRunner.class)
public class ConsoleTest {

	private ExtensionHost host;
	private ServiceController<CresnetService> service;
	private Socket socket;

	@Before
	public void setUp() throws Exception {
		host = new ExtensionHost();
		host.initialize();
		service = Robolectric.buildService(CresnetService.class).create();
		// The daemon's listener opens its port on its own thread.
		for (int i = 0; socket == null; i++) {
			try {
				socket = new Socket("127.0.0.1", 41795);
			} catch (java.net.ConnectException notYet) {
				if (i == 100) {
					throw notYet;
				}
				Thread.sleep(50);
			}
		}
		// The daemon opens with its option negotiation and waits for answers; none come.
		socket.setSoTimeout(2000);
		try {
			while (socket.getInputStream().read() >= 0) {
			}
		} catch (java.net.SocketTimeoutException negotiated) {
		}
		// The longer timeout bounds each read in type, so an answer that never reaches the prompt
		// fails after ten seconds instead of hanging.
		socket.setSoTimeout(10000);
	}

	@After
	public void tearDown() throws Exception {
		socket.close();
		service.destroy();
	}

	/** Types a line as a telnet client does and reads the answer up to the next prompt. */
	private String type(String line) throws Exception {
		OutputStream out = socket.getOutputStream();
		out.write((line + "\r\n").getBytes(StandardCharsets.US_ASCII));
		out.flush();
		InputStream in = socket.getInputStream();
		ByteArrayOutputStream answer = new ByteArrayOutputStream();
		// ISO-8859-1 maps each byte to one char, so the prompt check works on any raw bytes
		// received.
		while (!answer.toString("ISO-8859-1").endsWith("GARDATIX_PYNG_ANDROID>")) {
			int b = in.read();
			if (b == 255) {
				// a telnet negotiation: IAC, a command and its option
				in.read();
				in.read();
			} else if (b >= 0) {
				answer.write(b);
			} else {
				// A closed connection ends the loop with what was read so far.
				break;
			}
		}
		return answer.toString("ISO-8859-1");
	}

	@Test
	public void helpAnswersWithTheCommands() throws Exception {
		String help = type("help");
		// The help line is matched with its exact spacing, so a change in column layout fails the
		// test.
		assertTrue(help, help.contains("webport                    Get port number for Webserver"));
		assertTrue(type("webport").contains("Webserver port = 8081"));
	}

	@Test
	public void anUploadedProjectReplacesTheLocalOneOnStop() throws Exception {
		assertTrue(type("startreceivedisplaylist").contains("Receive Display List Mode ON"));
		byte[] manifest = ProjectDownloadTest.manifest("local.zip", 22);
		HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:8081/").openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		try (OutputStream out = post.getOutputStream()) {
			// The boundary XyZ in the header must match the delimiters written before and after
			// the manifest, the last one ending in two dashes.
			out.write(("--XyZ\r\nContent-Disposition: form-data; name=\"file\"; filename=\"local_Manifest.xml\"\r\n"
					+ "Content-Type: text/xml\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			out.write(manifest);
			out.write("\r\n--XyZ--\r\n".getBytes(StandardCharsets.US_ASCII));
		}
		assertEquals(200, post.getResponseCode());

		assertTrue(type("stopreceivedisplaylist").contains("Receive Display List Mode OFF"));
		// After the stop command, the upload is expected in toolboxupload under the app's files
		// directory, the host is expected to have gotten RETURN_TO_SYSTEM_SCREEN, and the console
		// is expected to list local.zip from it.
		File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "toolboxupload/local_Manifest.xml");
		assertTrue(local.exists());
		assertTrue(host.events.contains("RETURN_TO_SYSTEM_SCREEN "));
		assertTrue(type("type local_manifest.xml").contains("FileName='local.zip'"));
	}
}
