/*
 * Tests embedded video: an H.264 file played through a fake decoder, a JPEG frame returned as
 * bitmap data, and the service reporting display rotation and Wi-Fi changes. setUp registers a
 * shadow AVC decoder that records the size of each input in framesDecoded. It then saves and
 * connects a control system, sets the device state, and raises the log level so tests can read
 * reports from the log. The play test creates the player's surface, waits for the end-of-stream
 * log line, and then waits for the view to be removed.
 */
package com.gardatix.mobile.core3.fre;

import static com.gardatix.mobile.core3.fre.ExtensionHost.object;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.adobe.fre.FREObject;
import com.gardatix.mobile.android.H264.H264Impl;
import com.gardatix.mobile.core3.AndrosImpl;
import com.gardatix.mobile.net.android.CresnetService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {

	/**
	 * The four-byte start code written before each unit of the clip.
	 */
	private static final byte[] START = { 0, 0, 0, 1 };
	/**
	 * Copy-on-write because the decoder callback may add entries on another thread while the test
	 * reads the list.
	 */
	private final List<Integer> framesDecoded = new CopyOnWriteArrayList<Integer>();
	private ExtensionHost host;

	@Before
	public void setUp() throws Exception {
		// The codec callback records the remaining bytes of each input buffer and writes no
		// output.
		ShadowMediaCodec.addDecoder("video/avc", new ShadowMediaCodec.CodecConfig(64, 64,
				(in, out) -> framesDecoded.add(in.remaining())));
		host = new ExtensionHost();
		host.initialize();
		int id = host.call("SAVE_CONTROL_SYSTEM_SETUP", object("com.gardatix.andros.ext.ControlSystemSetupVO", "id", -1,
				"name", "Office", "localFile", false, "host", "127.0.0.1", "httpPort", 1, "httpsPort", 443, "ipid", 3,
				"ssl", false, "userName", "", "passWord", "", "cipPort", 41794, "secureCipPort", 41796, "projectName",
				"office", "active", true)).getAsInt();
		host.call("START_CIP_CONNECTION", FREObject.newObject(id));
		host.call("SET_DEVICE_STATE", FREObject.newObject(1));
		AndrosImpl.getInstance().setLogLevel(3);
	}

	private static byte[] concat(byte[]... parts) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] part : parts) {
			out.write(part);
		}
		return out.toByteArray();
	}

	/**
	 * Depth-first search that returns the first SurfaceView found or null. The loop condition
	 * fails at once for a view that is not a ViewGroup.
	 */
	private static SurfaceView surfaceView(View view) {
		if (view instanceof SurfaceView) {
			return (SurfaceView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			SurfaceView found = surfaceView(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private String log() throws Exception {
		// Unlike the settings test's helper, this one throws if the log file does not exist yet.
		return new String(Files.readAllBytes(new File(AndrosImpl.getLogFileName()).toPath()));
	}

	@Test
	public void aVideoObjectPlaysItsStreamThroughTheDecoder() throws Exception {
		File clip = File.createTempFile("clip", ".h264");
		byte[] idr = { 0x65, (byte) 0x88, (byte) 0x84, 0x00 }, p = { 0x41, (byte) 0x9a, 0x02 };
		// Five units, each after a start code; the assertion below expects three of them to reach
		// the decoder.
		Files.write(clip.toPath(), concat(START, new byte[] { 0x67, 0x42, (byte) 0xc0, 0x1e }, START,
				new byte[] { 0x68, (byte) 0xce, 0x3c, (byte) 0x80 }, START, idr, START, p, START, p));
		int window = host.call("PROCESS_EMBEDDED_VIDEO_OBJECT", FREObject.newObject(clip.getPath()), FREObject.newObject(0),
				FREObject.newObject(false), FREObject.newObject(1), FREObject.newObject(0), FREObject.newObject(10),
				FREObject.newObject(20), FREObject.newObject(320), FREObject.newObject(240), FREObject.newObject(true),
				FREObject.newObject(7)).getAsInt();
		// A positive window id is returned; the render call, the audio calls and the log lines all
		// use it.
		assertTrue(window > 0);
		host.call("RENDER_VIDEO_WINDOWS", FREObject.newObject(0), FREObject.newObject("frame"));
		// Rendering leads to a renderVideoFrame call on the ActionScript side with the window id
		// and the string passed.
		assertTrue(host.actionScriptCalls.toString(), host.actionScriptCalls.contains("renderVideoFrame [" + window + ", \"frame\"]"));

		// The native side hands the stream's audio: one packet, fewer than the writer waits for.
		ShadowMediaCodec.addDecoder("audio/g711-mlaw", new ShadowMediaCodec.CodecConfig(64, 64, (in, out) -> out.put(in)));
		// Registered before the audio parameters arrive, so a decoder exists for this type when
		// they are processed.
		assertTrue(H264Impl.ProcessH264AudioParams((short) window, "PCMU".getBytes(), new byte[0]));
		H264Impl.ProcessH264AudioSample((short) window, new byte[64], 64, 0);

		shadowOf(Looper.getMainLooper()).idle();
		SurfaceView view = surfaceView(host.activity.getWindow().getDecorView());
		// A touch at 5,6 is expected to be logged as a press on this window.
		view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 6, 0));
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			// The view's own callback is skipped. The player's callbacks get a 320 by 240 surface,
			// the size the video object was given.
			if (callback != view) {
				callback.surfaceChanged(holder, PixelFormat.TRANSLUCENT, 320, 240);
			}
		}
		// Polls at most 100 times, 50 ms apart (about five seconds), for the end-of-stream log
		// line.
		for (int i = 0; i < 100 && !log().contains("video stream " + window + " ended"); i++) {
			Thread.sleep(50);
		}
		assertEquals(framesDecoded.toString(), 3, framesDecoded.size());
		assertTrue(log(), log().contains("video " + window + " pressed at 5,6"));
		// The player thread stops the audio writer and posts the view's removal once the stream has
		// returned.
		for (int i = 0; i < 100 && surfaceView(host.activity.getWindow().getDecorView()) != null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The view is gone once the stream has returned.
		assertEquals(null, surfaceView(host.activity.getWindow().getDecorView()));
	}

	@Test
	public void anMjpegFrameBecomesBitmapData() throws Exception {
		File frame = File.createTempFile("frame", ".jpg");
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		// A 32 by 24 bitmap compressed as JPEG. The expected 3072 bytes written is 32 × 24 × 4,
		// four bytes for each pixel.
		Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		Files.write(frame.toPath(), jpeg.toByteArray());
		int window = host.call("PROCESS_EMBEDDED_VIDEO_OBJECT", FREObject.newObject(frame.getPath()), FREObject.newObject(0),
				FREObject.newObject(false), FREObject.newObject(1), FREObject.newObject(0), FREObject.newObject(0),
				FREObject.newObject(0), FREObject.newObject(32), FREObject.newObject(24), FREObject.newObject(true),
				FREObject.newObject(8)).getAsInt();
		String bitmap = host.call("GET_NEXT_MJPEG_IMAGE", FREObject.newObject(window)).toString();
		assertTrue(bitmap, bitmap.startsWith("{\"BitmapData\":{\"width\":32,\"height\":24,\"bytesWritten\":3072"));
	}

	@Test
	public void theServiceReportsOrientationAndWifiChanges() throws Exception {
		SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		// The orientation sensor is added before the service is created, so the service finds it.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		Robolectric.buildService(CresnetService.class).create();
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(2);
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION), new float[3]).build());
		// After rotation 2 and one sensor event, the device orientation event's level starts with
		// 3. The log later shows stage orientation 3 too.
		assertTrue(host.events.toString(), host.awaitEvent("DEVICE_ORI 3,"));

		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.1.23"));
		shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
		// The network-state broadcast is what makes the service read the new Wi-Fi address and log
		// it.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(log(), log().contains("stage orientation 3"));
		assertTrue(log().contains("Wi-Fi address 192.168.1.23"));
	}
}
