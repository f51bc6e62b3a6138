/*
 * Tests that connecting to a saved control system fetches its project over HTTP, unpacks it into a
 * per-system folder, and reports the outcome as a status event. A loopback HttpServer answers each
 * request from the served map and records each requested path in requests, so tests can assert
 * both what was fetched and in what order. Each test serves some files, saves a system that points
 * at the server's port with saveSystem, then calls connect, which waits for either a restart event
 * or a popup event. Local projects never reach the server; they are read from the toolboxupload
 * folder.
 */
package com.gardatix.mobile.core3.fre;

import static com.gardatix.mobile.core3.fre.ExtensionHost.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.adobe.fre.FREObject;
import com.gardatix.mobile.core3.AndrosImpl;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The control system's web server is a loopback HTTP server serving the files put in {@link #served}. */
@RunWith(RobolectricTestRunner.class)
public class ProjectDownloadTest {

	/**
	 * Keys are request paths without the leading slash, with any space written as _20. The map is
	 * concurrent because the HttpServer handler reads it on the server's own thread.
	 */
	private final Map<String, byte[]> served = new ConcurrentHashMap<String, byte[]>();
	/**
	 * The server thread appends each path and the test thread reads the list, hence copy-on-write.
	 * The entries keep the order in which requests arrived.
	 */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	private HttpServer server;
	private ExtensionHost host;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; saveSystem reads the chosen port back through
		// getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Strips the leading slash so the path matches a served key: /office.zip becomes
			// office.zip.
			String path = exchange.getRequestURI().getPath().substring(1);
			requests.add(path);
			byte[] body = served.get(path);
			// A length of -1 means no body, so an unserved path gets a bare 404.
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			// Closing ends the exchange; without it the client would keep waiting for the response
			// to finish.
			exchange.close();
		});
		server.start();
		host = new ExtensionHost();
		host.initialize();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Takes alternating name and content arguments; an odd count fails with an index error on the
	 * last name. Content is encoded as ISO-8859-1, which maps each char to exactly one byte. So a
	 * string built from bytes in that charset turns back into the same bytes, which is how
	 * serveProject nests one zip inside another.
	 */
	static byte[] zip(String... namesAndContents) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (int i = 0; i < namesAndContents.length; i += 2) {
				zip.putNextEntry(new ZipEntry(namesAndContents[i]));
				zip.write(namesAndContents[i + 1].getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return bytes.toByteArray();
	}

	/**
	 * The manifest's FileName and Size describe the archive, and Size must equal the archive's
	 * length. The update test changes only the archive and this Size to make the code fetch the
	 * archive again.
	 */
	static byte[] manifest(String archive, int size) {
		return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><File Type=\"Project\"><Project Build=\"1\" FileName=\"" + archive
				+ "\" Size=\"" + size + "\" Checksum=\"1\"><Sources><Source FileName=\"main.vtz\" Type=\"Main\">main</Source>"
				+ "</Sources></Project></File>").getBytes(StandardCharsets.UTF_8);
	}

	/** Serves a project whose archive holds Environment.xml and a nested archive. */
	private void serveProject(String project, String archive) throws Exception {
		byte[] nested = zip("page1.xml", "<Page/>");
		byte[] zip = zip("Environment.xml", "<Environment/>", "inner.zip", new String(nested, StandardCharsets.ISO_8859_1));
		// Served names replace spaces with _20, so My Villa.zip is requested as My_20Villa.zip, as
		// the first test's request list shows.
		served.put(archive.replace(" ", "_20"), zip);
		served.put(project.replace(" ", "_20") + "_Manifest.xml", manifest(archive, zip.length));
	}

	/**
	 * Returns the id the extension gives the saved system; connect and folder take that id. The
	 * local flag chooses the toolboxupload folder over the HTTP server.
	 */
	private int saveSystem(String project, boolean local) throws Exception {
		return host.call("SAVE_CONTROL_SYSTEM_SETUP", object("com.gardatix.andros.ext.ControlSystemSetupVO", "id", -1,
				"name", project, "localFile", local, "host", "127.0.0.1", "httpPort", server.getAddress().getPort(),
				"httpsPort", 443, "ipid", 3, "ssl", false, "userName", "u", "passWord", "p", "cipPort", 41794,
				"secureCipPort", 41796, "projectName", project, "active", true)).getAsInt();
	}

	/**
	 * The folder a downloaded project is unpacked into: systems/<id> under the app files path.
	 */
	private File folder(int id) {
		return new File(AndrosImpl.getAppFilesPath(), "systems/" + id);
	}

	/**
	 * Events are cleared first so assertions see only this connection's outcome. The wait accepts
	 * either outcome, so callers check host.events to tell which one happened.
	 */
	private void connect(int id) throws Exception {
		host.events.clear();
		host.call("START_CIP_CONNECTION", FREObject.newObject(id));
		assertTrue(host.events.toString(), host.awaitEvent("RESTART_CORE3UI") || host.awaitEvent("SHOW_POPUP_MESSAGE"));
	}

	@Test
	public void connectingDownloadsAndExtractsTheProject() throws Exception {
		serveProject("My Villa", "My Villa.zip");
		int id = saveSystem("My Villa", false);
		connect(id);
		// The manifest comes first and then the archive; the space in the name appears as _20 in
		// both requests.
		assertEquals("[My_20Villa_Manifest.xml, My_20Villa.zip]", requests.toString());
		assertTrue(host.events.contains("RESTART_CORE3UI " + folder(id).getAbsolutePath()));
		assertTrue(new File(folder(id), "Environment.xml").exists());
		assertTrue(new File(folder(id), "page1.xml").exists());
		// The nested archive's page was unpacked into the same folder, and the nested archive
		// itself was not kept there.
		assertFalse(new File(folder(id), "inner.zip").exists());
	}

	@Test
	public void theArchiveIsFetchedAgainOnlyWhenItsSizeDiffers() throws Exception {
		serveProject("office", "office.zip");
		int id = saveSystem("office", false);
		connect(id);
		connect(id);
		// The second connect fetches only the manifest, because its Size still matches the archive
		// already unpacked.
		assertEquals("[office_Manifest.xml, office.zip, office_Manifest.xml]", requests.toString());

		byte[] changed = zip("Environment.xml", "<Environment>2</Environment>");
		served.put("office.zip", changed);
		served.put("office_Manifest.xml", manifest("office.zip", changed.length));
		connect(id);
		// Once the manifest's Size matches the new, different archive, the archive is requested
		// again and the UI restarts.
		assertEquals("office.zip", requests.get(requests.size() - 1));
		assertTrue(host.events.toString(), host.events.get(host.events.size() - 1).startsWith("RESTART_CORE3UI"));
	}

	@Test
	public void withUpdateChecksOffASecondConnectReusesTheFiles() throws Exception {
		// As a project archive does, it carries the project's manifest.
		byte[] zip = zip("Environment.xml", "<Environment/>", "My_20Villa_Manifest.xml",
				new String(manifest("My Villa.zip", 0), StandardCharsets.UTF_8));
		served.put("My_20Villa.zip", zip);
		served.put("My_20Villa_Manifest.xml", manifest("My Villa.zip", zip.length));
		int id = saveSystem("My Villa", false);
		connect(id);
		// Turns off check_for_project_update in app_settings between the two connects.
		SQLiteDatabase database = AndrosImpl.openDatabase();
		ContentValues off = new ContentValues();
		off.put("check_for_project_update", 0);
		database.update("app_settings", off, null, null);
		database.close();

		connect(id);
		// Two requests means the second connect fetched nothing, not even the manifest, yet it
		// still restarted from the existing folder.
		assertEquals(2, requests.size());
		assertTrue(host.events.toString(), host.events.contains("RESTART_CORE3UI " + folder(id).getAbsolutePath()));
	}

	@Test
	public void aMissingOrInvalidManifestIsReportedWithItsReason() throws Exception {
		connect(saveSystem("missing", false));
		assertTrue(host.events.toString(), host.events.contains("SHOW_POPUP_MESSAGE Project file <missing_Manifest.xml> was not found."));

		// A truncated document, so the manifest exists but fails to parse.
		served.put("bad_Manifest.xml", "<File><Project".getBytes(StandardCharsets.UTF_8));
		connect(saveSystem("bad", false));
		assertTrue(host.events.toString(), host.events.contains("SHOW_POPUP_MESSAGE Project file <bad_Manifest.xml> is not valid."));
	}

	@Test
	public void aLocalProjectLoadsFromItsFolderAndReportsWhatIsMissing() throws Exception {
		// The folder a local project is read from.
		File local = new File(RuntimeEnvironment.getApplication().getFilesDir(), "toolboxupload");
		local.mkdirs();
		// Deleted so the first connect finds no manifest, whatever an earlier run left behind.
		new File(local, "local_Manifest.xml").delete();
		int id = saveSystem("local", true);
		connect(id);
		// For a local project a missing manifest is reported as not valid, unlike the server case,
		// which reports it as not found.
		assertTrue(host.events.toString(), host.events.contains("SHOW_POPUP_MESSAGE Project file <local_Manifest.xml> is not valid."));

		byte[] zip = zip("Environment.xml", "<Environment/>");
		try (FileOutputStream out = new FileOutputStream(new File(local, "local_Manifest.xml"))) {
			out.write(manifest("local.zip", zip.length));
		}
		connect(id);
		// With a valid manifest in place, the next missing piece is the archive it names.
		assertTrue(host.events.toString(), host.events.contains("SHOW_POPUP_MESSAGE Project file <local.zip> was not found."));

		try (FileOutputStream out = new FileOutputStream(new File(local, "local.zip"))) {
			out.write(zip);
		}
		connect(id);
		// A local project restarts the UI from the toolboxupload folder itself, not from
		// systems/<id>.
		assertTrue(host.events.toString(), host.events.contains("RESTART_CORE3UI " + local.getAbsolutePath()));
		// A local project issues no HTTP request at any of the three steps.
		assertTrue(requests.isEmpty());
	}
}
