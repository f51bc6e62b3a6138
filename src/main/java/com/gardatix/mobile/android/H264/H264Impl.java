/*
 * Routes per-stream calls to StreamDecoder instances kept in a map keyed by stream id. The static
 * entry points forward to one shared instance, so createInstance must run first. Later
 * createInstance calls return that same instance and ignore their arguments. A stream id needs
 * AddDecoder before any call reaches a decoder; calls for an unknown id do nothing or return
 * false. The lookup-and-forward methods other than StartDecoder synchronize on the instance. As a
 * result, audio, video, window and configuration calls run one at a time across all streams.
 */
package com.gardatix.mobile.android.H264;

import android.app.Activity;
import android.graphics.Rect;

import java.io.IOException;

public class H264Impl
{
	static final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("H264Impl");
	private static VideoSurfaceView videoGLSurfaceView;
	private Activity activity;
	private StreamHost nativeVideo;
	private static H264Impl SINGLE_INSTANCE = null;
	private H264Impl(StreamHost nativeVideo, Activity activity)
	{
		this.nativeVideo = nativeVideo;
		this.activity = activity;
	}

	static public H264Impl createInstance(StreamHost nativeVideo, Activity activity)
	{
		if (SINGLE_INSTANCE == null)
		{
			SINGLE_INSTANCE = new H264Impl(nativeVideo, activity);
		}
		return SINGLE_INSTANCE;
	}
	
	static public void AddH264Window(short stream_id, short window_id, int top_, int left_, int right_, int bottom_, int render_order, boolean is_focused)
	{
		// Rect takes left, top, right and bottom, so the arguments are reordered from their
		// top-first order.
		Rect rect = new Rect(left_, top_, right_, bottom_);
		WindowInfo window = new WindowInfo(rect, render_order, is_focused);
		SINGLE_INSTANCE.AddWindowForStream(stream_id, window_id, window);
	}
	
	static public boolean CreateH264DecodingModule(short stream_id) {
		return SINGLE_INSTANCE.AddDecoder(stream_id);
	}

	static public void OnH264StreamTick(short stream_id)
	{
		SINGLE_INSTANCE.OnStreamTick(stream_id);
	}

	static public boolean ProcessH264AudioParams(short stream_id, byte[] bytes, byte[] configbytes)
	{
		return SINGLE_INSTANCE.ProcessAudioParams(stream_id, bytes, configbytes);
	}

	static public void ProcessH264AudioSample(short stream_id, byte[] data, long SampleLength, long Timestamp)
	{
		// Only data and Timestamp are forwarded, and the codec is fed data.length bytes.
		SINGLE_INSTANCE.DecodeAudio(stream_id, data, Timestamp);
	}

	static public void ProcessH264VideoFrame(short stream_id, byte[] data, long FrameLength, long Timestamp)
	{
		SINGLE_INSTANCE.DecodeFrame(stream_id, data, Timestamp);
	}
	
	public void enterSetupScreen()
	{
		// Visits every stream id and posts removal of that stream's surface view.
		decoders_.forEachKey(enterSetupScreenProcedure);
	}
	
	static public void ProcessSPropParams(short stream_id, int width, int height, byte[] sps, byte[] pps) throws IOException {
		SINGLE_INSTANCE.ProcessSPropParamsForStream(stream_id, width, height, sps, pps);
	}

	public static void setVideoGLSurfaceView(VideoSurfaceView vgv)
	{
		videoGLSurfaceView = vgv;
	}

	static public void RemoveH264Window(short stream_id, short window_id)
	{
		SINGLE_INSTANCE.RemoveWindowForStream(stream_id, window_id);
	}

	static public boolean StartH264DecodingModule(short stream_id) {
		return SINGLE_INSTANCE.StartDecoder(stream_id);
	}

	/**
	 * Keys are stream ids widened to int. Values are StreamDecoder objects, cast on each lookup.
	 */
	cern.colt.map.OpenIntObjectHashMap decoders_ = new cern.colt.map.OpenIntObjectHashMap();

	public boolean AddDecoder(short stream_id)
	{
		// Replaces any decoder already stored for this id.
		decoders_.put(stream_id, new StreamDecoder(stream_id, nativeVideo, activity));
		return true;
	}

	public synchronized void AddWindowForStream(short stream_id, short window_id, WindowInfo window)
	{
		StreamDecoder sd = (StreamDecoder)decoders_.get(stream_id);
		if (sd != null) sd.addWindow(window_id, window);
	}

	public synchronized void DecodeAudio(short stream_id, byte[] data, long timestamp)
	{
		StreamDecoder sd = (StreamDecoder)decoders_.get(stream_id);
		if (sd != null) sd.decodeAudio(data, timestamp);
	}

	public synchronized void DecodeFrame(short stream_id, byte[] data, long timestamp)
	{
		StreamDecoder sd = (StreamDecoder)decoders_.get(stream_id);
		if (sd != null) sd.decodeFrame(data, timestamp);
	}

	public synchronized void OnStreamTick(short stream_id)
	{
		StreamDecoder sd = (StreamDecoder)decoders_.get(stream_id);
		if (sd != null) sd.onStreamTick();
	}

	public synchronized boolean ProcessAudioParams(short stream_id, byte[] bytes, byte[] configbytes)
	{
		StreamDecoder sd = (StreamDecoder)decoders_.get(stream_id);
		return (sd != null) ? sd.configureAudioDecoder(bytes, configbytes) : false;
	}
	
	public synchronized void ProcessSPropParamsForStream(short stream_id, int width, int height, byte[] sps, byte[] pps) throws IOException {
		StreamDecoder sd = (StreamDecoder)decoders_.get(stream_id);
		if (sd != null) sd.configureVideoDecoder(width, height, sps, pps);
	}

	public synchronized void RemoveWindowForStream(short stream_id, short window_id)
	{
		StreamDecoder sd = (StreamDecoder)decoders_.get(stream_id);
		if (sd != null) sd.removeWindow(window_id);
	}

	/**
	 * Returns true only when the decoder accepted the start because the host is connected and
	 * foregrounded. Exceptions are logged and reported as false.
	 */
	public boolean StartDecoder(short stream_id)
	{
		StreamDecoder sd = (StreamDecoder)decoders_.get(stream_id);
		if (sd != null)
		{
			try
			{
    			return sd.start();
			} catch (Exception e)
			{   
				e.printStackTrace();
				log.warn("Unable to call StartRun() on the decoder.", e);
			}
		}
		return false;
	}
		
	private DecoderCallback enterSetupScreenProcedure = new DecoderCallback(this);

	/**
	 * Clears only the static reference and leaves the decoders untouched. The next createInstance
	 * builds a fresh instance.
	 */
	public void destroySingleton() {
		SINGLE_INSTANCE = null;
	}
}
