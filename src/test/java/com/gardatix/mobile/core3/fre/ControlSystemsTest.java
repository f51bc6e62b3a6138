/*
 * Exercises the control-system functions of the native extension through ExtensionHost, which
 * calls them by name and records the status events and ActionScript callbacks they produce. setUp
 * initializes the core first, since a function called before INITIALIZE does nothing, as the
 * invalid-import test shows. Systems are chains of value objects linked by next. The tests cover
 * save and fetch round trips, removal of linked systems, export and import, connection, launch
 * URLs and CIP data.
 */
package com.gardatix.mobile.core3.fre;

import static com.gardatix.mobile.core3.fre.ExtensionHost.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.adobe.fre.FREByteArray;
import com.adobe.fre.FREObject;
import com.gardatix.mobile.core3.AndrosImpl;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControlSystemsTest {

	private static final String VO = "com.gardatix.andros.ext.ControlSystemSetupVO";

	private ExtensionHost host;

	@Before
	public void setUp() throws Exception {
		host = new ExtensionHost();
		assertEquals("true", host.initialize());
	}

	/**
	 * Every system gets the same connection settings and differs only in id, name and httpPort. A
	 * non-null next puts this system in front of it, so nested calls build the chain from front to
	 * back.
	 */
	private static FREObject system(int id, String name, int port, FREObject next) throws Exception {
		FREObject vo = object(VO, "id", id, "name", name, "localFile", false, "host", "127.0.0.1", "httpPort", port,
				"httpsPort", 443, "ipid", 3, "ssl", false, "userName", "", "passWord", "", "cipPort", 41794,
				"secureCipPort", 41796, "projectName", "office", "active", true);
		if (next != null) {
			vo.setProperty("next", next);
		}
		return vo;
	}

	private int saveOfficeWithTwoLinks() throws Exception {
		// Saves Office, then Link A, then Link B, each with id -1. The call answers with the id
		// given to Office.
		return host.call("SAVE_CONTROL_SYSTEM_SETUP",
				system(-1, "Office", 1, system(-1, "Link A", 2, system(-1, "Link B", 3, null)))).getAsInt();
	}

	private String names(FREObject vo) throws Exception {
		StringBuilder names = new StringBuilder();
		// Joins the names along the next links, each followed by a semicolon, e.g. "Office;Link
		// A;Link B;".
		for (; vo != null; vo = vo.getProperty("next")) {
			names.append(vo.getProperty("name").getAsString()).append(';');
		}
		return names.toString();
	}

	@Test
	public void linkedSystemsSurviveASaveListSaveRoundTrip() throws Exception {
		int id = saveOfficeWithTwoLinks();
		assertTrue(id > 0);
		String all = host.call("GET_ALL_CONTROL_SYSTEM_CONFIGS").toString();
		assertTrue(all, all.contains("\"name\":\"Office\""));

		FREObject listed = host.call("GET_SINGLE_CONTROL_SYSTEM_CONFIG", FREObject.newObject(id));
		assertEquals("Office;Link A;Link B;", names(listed));
		// Saving the fetched chain must keep its id and its three links, so a round trip neither
		// duplicates nor drops the linked systems.
		assertEquals(id, host.call("SAVE_CONTROL_SYSTEM_SETUP", listed).getAsInt());
		assertEquals("Office;Link A;Link B;", names(host.call("GET_SINGLE_CONTROL_SYSTEM_CONFIG", FREObject.newObject(id))));
	}

	@Test
	public void removingASystemRemovesItsLinks() throws Exception {
		int id = saveOfficeWithTwoLinks();
		// The first link's id is read so its removal can be checked on its own.
		int linkId = host.call("GET_SINGLE_CONTROL_SYSTEM_CONFIG", FREObject.newObject(id)).getProperty("next")
				.getProperty("id").getAsInt();

		assertEquals("true", host.call("REMOVE_CONTROL_SYSTEM", FREObject.newObject(id)).toString());
		assertNull(host.call("GET_SINGLE_CONTROL_SYSTEM_CONFIG", FREObject.newObject(id)));
		assertNull(host.call("GET_SINGLE_CONTROL_SYSTEM_CONFIG", FREObject.newObject(linkId)));
	}

	@Test
	public void lastConnectedIdAndFlags() throws Exception {
		assertEquals("true", host.call("SET_LAST_CONNECTED_SYSTEM_ID", FREObject.newObject(42)).toString());
		assertEquals(42, host.call("GET_LAST_CONNECTED_SYSTEM_ID").getAsInt());
		// Checked by the text of the JSON form, whose arguments are expected to be false, false
		// and 255 on a fresh setup.
		assertTrue(host.call("GET_CONTROL_SYSTEM_FLAGS").toString().contains("\"arguments\":[false,false,255]"));
	}

	@Test
	public void exportedSystemsImportBackFromTheActivityIntent() throws Exception {
		// External storage is marked mounted because the exported file is read back from it below.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		int id = saveOfficeWithTwoLinks();
		host.call("EXPORT_ALL_CONFIGS", FREObject.newObject("subject"));
		Intent send = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The shared stream must be a content URI, not a file URI.
		assertEquals("content", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

		File exported = new File(Environment.getExternalStorageDirectory(), "gardatix/export.cas");
		// The system is removed first, so finding Link B afterwards shows it came back from the
		// file. The file reaches ANDROID_APP_NEW_INTENT as the Activity's VIEW intent.
		host.call("REMOVE_CONTROL_SYSTEM", FREObject.newObject(id));
		host.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(exported)));
		host.call("ANDROID_APP_NEW_INTENT");
		assertTrue(host.events.toString(), host.events.contains("SHOW_POPUP_MESSAGE_NO_SWIRL Import successful.\n\nPress anywhere to continue."));
		assertTrue(host.call("GET_ALL_CONTROL_SYSTEM_CONFIGS").toString().contains("\"name\":\"Link B\""));
	}

	@Test
	public void anInvalidImportFileIsReported() throws Exception {
		File invalid = File.createTempFile("invalid", ".cas");
		// One system with only a Name, which import is expected to reject with the validation
		// message below.
		Files.write(invalid.toPath(), "{\"Gardatix Control System Configuration: v1.00\": [{\"Name\": \"x\"}]}"
				.getBytes(StandardCharsets.UTF_8));
		host.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(invalid)));
		host.call("ANDROID_APP_NEW_INTENT");
		assertEquals("[SHOW_POPUP_MESSAGE_NO_SWIRL Unable to import systems, validation failed]", host.events.toString());

		// before INITIALIZE there is no core to import into, and the call does nothing
		ExtensionHost early = new ExtensionHost();
		early.activity.setIntent(new Intent(Intent.ACTION_VIEW, Uri.fromFile(invalid)));
		assertNull(early.call("ANDROID_APP_NEW_INTENT"));
		assertEquals("[]", early.events.toString());
	}

	@Test
	public void connectingFetchesTheProjectAndAutoConnectUsesTheLastId() throws Exception {
		int id = saveOfficeWithTwoLinks();
		assertEquals("true", host.call("START_CIP_CONNECTION", FREObject.newObject(id)).toString());
		// START_CIP_CONNECTION answers true at once; the popup comes later, so awaitEvent waits up
		// to five seconds before the other checks.
		assertTrue(host.awaitEvent("SHOW_POPUP_MESSAGE"));
		assertTrue(host.events.contains("UPDATING_INTERFACE "));
		assertEquals(id, host.call("GET_LAST_CONNECTED_SYSTEM_ID").getAsInt());
		assertTrue(AndrosImpl.getInstance().isConnectToControlSystem());

		host.call("DISCONNECT_FROM_CONTROL_SYSTEM");
		assertTrue(!AndrosImpl.getInstance().isConnectToControlSystem());
		// Given only 0, auto-connect is expected to reconnect using the last-connected id recorded
		// by START_CIP_CONNECTION above.
		host.call("START_AUTO_CONNECT_TO_LAST_CIP_CONNECTION", FREObject.newObject(0));
		assertTrue(AndrosImpl.getInstance().isConnectToControlSystem());
		assertEquals("true", host.call("SET_CS_RECONNECT", FREObject.newObject(true)).toString());
	}

	@Test
	public void aLaunchUrlWithoutReturnUrlOpensTheDefault() throws Exception {
		host.call("SET_DEFAULT_LAUNCH_URL", FREObject.newObject("http://127.0.0.1/home"));
		// With no return URL in the invoking URL, the activity started must open the default URL
		// set just before.
		assertEquals("true", host.call("APP_INVOKED_FROM_URL", FREObject.newObject("gardatix://open")).toString());
		assertEquals("http://127.0.0.1/home",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void cipDataAndReservedJoinsComeBackToActionScript() throws Exception {
		int id = saveOfficeWithTwoLinks();
		host.call("START_CIP_CONNECTION", FREObject.newObject(id));
		host.call("SEND_CIP_DATA_FROM_UI", new FREByteArray(new byte[] { 5, 0, 6 }));
		// The first send resizes a byte array to the 3 bytes from the UI, fills it to hex 050006
		// and calls handleCipData. The second send finds nothing left, since the expected list
		// holds only one of each.
		assertEquals("true", host.call("SEND_CIP_DATA_TO_UI", FREObject.newObject("x")).toString());
		assertEquals("{\"ByteArray\":\"050006\"}", host.lastByteArray.toString());
		host.call("SEND_CIP_DATA_TO_UI", FREObject.newObject("x"));

		host.call("RESERVED_JOIN_DIGITAL_FROM_UI", FREObject.newObject(17), FREObject.newObject(true));
		host.call("RESERVED_JOIN_ANALOG_FROM_UI", FREObject.newObject(18), FREObject.newObject(300));
		host.call("RESERVED_JOIN_SERIAL_FROM_UI", FREObject.newObject(19), FREObject.newObject("hi"));
		// Three joins give three callbacks; the fourth call still answers true and records
		// nothing.
		for (int i = 0; i < 4; i++) {
			assertEquals("true", host.call("SEND_RESERVED_JOIN_DATA_TO_UI").toString());
		}
		// The full argument lists are fixed here, so any change in their order or count fails the
		// test.
		assertEquals("[resizeByteArray [3], handleCipData [\"x\"], digitalReservedJoinOut [0.0, 17, true], "
				+ "analogReservedJoinOut [0.0, 18, 300], serialReservedJoinOut [0.0, 19, \"hi\", true, true, 0]]",
				host.actionScriptCalls.toString());
	}
}
