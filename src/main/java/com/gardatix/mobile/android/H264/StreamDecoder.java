/*
 * Owns one stream's decode pipeline. An H.264 MediaCodec renders into the renderer's surface, and
 * an audio MediaCodec passes its PCM to an AudioWriter thread. start() builds the renderer and
 * posts SurfaceSetup to the UI thread. Once the surface reports a change, a PlayerThread runs the
 * host's stream loop, and configureVideoDecoder, configureAudioDecoder, decodeFrame and
 * decodeAudio arrive through H264Impl. start must come before configureVideoDecoder, which renders
 * to the renderer's surface. Video output updates lastPresentationTimeUs, which AudioWriter reads
 * for sync. shutdown releases everything after the loop ends.
 */
package com.gardatix.mobile.android.H264;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;

import cern.colt.list.ObjectArrayList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class StreamDecoder implements SurfaceHolder.Callback
{
	/**
	 * Annex B start code, prefixed to the SPS and PPS to form the codec-specific data.
	 */
	final private static byte START_CODE[] = { 0, 0, 0, 1 };

	final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("H264Decoder");
	private StreamHost host = null;
	/**
	 * Same object as host. TouchForwarder and runVideoStream call through this reference.
	 */
	StreamHost videoHost = null;
	private PlayerThread playerThread = null;

	private MediaCodec videoCodec = null;
	private MediaFormat videoFormat = null;
	private int videoFlags = 0;
	private long lastConfigTimeMs = 0;
	private ByteBuffer[] inputBuffers;
	private byte[] spsData, ppsData;
	/**
	 * FIFO backlog of Packets that arrived while no video input buffer was free. Index 0 is the
	 * oldest.
	 */
	private ObjectArrayList videoPacketQueue;
	private MediaCodec.BufferInfo videoBufferInfo;
	
	private MediaCodec audioCodec = null;
	private int audioFlags = 0;
	/**
	 * Audio counterpart of videoPacketQueue, drained the same way by decodeAudio.
	 */
	private ObjectArrayList audioPacketQueue;
	private MediaCodec.BufferInfo audioBufferInfo;
	
	VideoSurfaceView surfaceView = null;
	VideoGLRenderer renderer = null;
	Activity activity;

	private int width = 0, height = 0;
	private ByteBuffer[] audioInputBuffers;
	private ByteBuffer[] audioOutputBuffers;

	AudioWriter audioWriter;
	/**
	 * Written by the thread that calls decodeFrame and read by AudioWriter's thread, hence
	 * volatile.
	 */
	volatile long lastPresentationTimeUs;
	long lastRenderTime = 0;
	Handler handler;
	/**
	 * Guards against starting a second PlayerThread. SurfaceSetup, ViewRemover and PlayerCleanup
	 * reset it on the UI thread.
	 */
	volatile boolean playerRunning = false;

	short streamId;
	private MediaFormat audioFormat = null;

	public StreamDecoder(short stream_id, StreamHost host, Activity activity)
	{
		this.host = host;
		streamId = stream_id;
		videoHost = host;
		this.activity = activity;

		audioPacketQueue = new ObjectArrayList(16);
		videoPacketQueue = new ObjectArrayList(16);
		videoBufferInfo = new MediaCodec.BufferInfo();
		audioBufferInfo = new MediaCodec.BufferInfo();

		// The Handler is created asynchronously on the UI thread, so handler stays null until that
		// runnable has run.
		activity.runOnUiThread(new HandlerSetup(this));
	}

	/**
	 * Stops and releases both codecs, then stops and joins the audio writer. It then nulls the
	 * codec, renderer, parameter-set and thread fields, so a later start and configureVideoDecoder
	 * rebuild from scratch. PlayerThread calls it after the stream loop returns.
	 */
	final boolean shutdown() {
		if (videoCodec != null) {
			videoCodec.stop();
			videoCodec.release();
		}

		if (audioCodec != null) {
			audioCodec.stop();
			audioCodec.release();
		}

		try {
			if (audioWriter != null) {
				audioWriter.requestStop();
				// join blocks until the writer has paused, flushed and released its AudioTrack.
				audioWriter.join();
			}
			audioWriter = null;
		} catch (final Exception e) {
			log.error("caught exception when shutting down audio writer",e);
		}
							
		if (surfaceView!=null) {
			surfaceView.setOnTouchListener(null);
		}

		renderer = null;
		videoCodec = null;
		audioCodec = null;
		spsData = null;
		ppsData = null;
		playerThread = null;

		if (videoPacketQueue != null)
			videoPacketQueue.clear();

		
		return true;
	}
	
	public void configureVideoDecoder(int width_, int height_, byte[] sps,
			byte[] pps) throws IOException {
		// Arrays.equals compares contents. After shutdown spsData is null, so any non-null SPS
		// counts as changed.
		boolean sameSPS = Arrays.equals(sps, spsData);
		boolean samePPS = Arrays.equals(pps, ppsData);
		// Rebuilds the codec when none exists or when the size or either parameter set differs.
		// Identical repeats are only logged and leave the running decoder alone.
		if (videoCodec == null || width != width_ || height != height_ || !sameSPS || !samePPS) 
		{
			System.out.println("ProcessSPropParams -------------");
			width = width_;
			height = height_;
			spsData = sps;
			ppsData = pps;

			if (videoCodec != null) 
			{
				videoCodec.stop();
				videoCodec.release();
			}
			videoCodec = MediaCodec.createDecoderByType("video/avc");
			videoFormat = MediaFormat.createVideoFormat("video/avc", width, height);

			// Example: a 10-byte SPS yields a 14-byte csd-0 buffer, made of the four start-code
			// bytes followed by the SPS.
			byte[] codecSpecificData1 = new byte[START_CODE.length
					+ sps.length];
			System.arraycopy(START_CODE, 0, codecSpecificData1, 0,
					START_CODE.length);
			System.arraycopy(sps, 0, codecSpecificData1, START_CODE.length,
					sps.length);
			ByteBuffer sbuffer = ByteBuffer.wrap(codecSpecificData1);
			videoFormat.setByteBuffer("csd-0", sbuffer);

			byte[] codecSpecificData2 = new byte[START_CODE.length
					+ pps.length];
			System.arraycopy(START_CODE, 0, codecSpecificData2, 0,
					START_CODE.length);
			System.arraycopy(pps, 0, codecSpecificData2, START_CODE.length,
					pps.length);
			ByteBuffer pbuffer = ByteBuffer.wrap(codecSpecificData2);
			videoFormat.setByteBuffer("csd-1", pbuffer);
			videoFormat.setInteger("width", width);
			videoFormat.setInteger("height", height);

			// renderer must already exist from start(). Decoded frames go straight to its surface.
			videoCodec.configure(videoFormat, renderer.getSurface(), null, 0);
			renderer.setVideoSize(width, height);
			videoFlags = 0;
			videoCodec.start();
			// Indexes returned by dequeueInputBuffer refer to this array, so it is refetched for
			// every new codec.
			inputBuffers = videoCodec.getInputBuffers();
			lastConfigTimeMs = System.currentTimeMillis();
		}
		else 
		{
			log.debug("A decoder already exists, skipping ProcessSPropParams.");
		}

	}

	public void removeWindow(short window_id) {
		renderer.releaseWindow(window_id);
	}

	public void addWindow(short window_id, WindowInfo window) {
		renderer.setWindow(window_id, window);
        log.info("AddWindowToRenderer() x = " + window.rect.left + " y =" + window.rect.top);
	}


	public void decodeFrame(byte[] data, long timestampUs)
	{
		if (videoCodec == null)
			return;
		Packet p;

		try {
			// Blocks the calling thread for about 8 ms before each frame is fed to the codec.
			Thread.sleep(8);
		} catch (InterruptedException e1) {
		}

		
		// While input buffers are free, queued packets go first, oldest at index 0, one per
		// buffer. The new frame is queued only once the backlog is empty, or stored when no buffer
		// is free. The timestamp becomes the presentation time AudioWriter
		// compares against.
		for (;;) {
			int inputBufIndex = videoCodec.dequeueInputBuffer(0);
			if (inputBufIndex < 0) {
				// no input buffer free, queue this for decoding later
				p = new Packet(this);
				p.data = data;
				p.timestampUs = timestampUs;
				try {
					videoPacketQueue.add(p);
				} catch (IndexOutOfBoundsException e) {
					log.error("failed to add video packet to queue: "
							+ Integer.toString(videoPacketQueue.size()) + " "
							+ e.getMessage());
				}
				break;
			} else {

				p = null;
				if (videoPacketQueue.size() > 0) {
					p = (Packet) videoPacketQueue.get(0);
					// removeFromTo(0,0) removes only the single oldest element.
					videoPacketQueue.removeFromTo(0,0);
				}
		
				if (p == null) {
		
					ByteBuffer inputBuf = inputBuffers[inputBufIndex];
					inputBuf.clear();
					inputBuf.put(ByteBuffer.wrap(data));
					videoCodec.queueInputBuffer(inputBufIndex, 0,
							data.length, timestampUs, videoFlags);

					break;
				} else { //packet in queue, so output that one instead

					ByteBuffer inputBuf = inputBuffers[inputBufIndex];
					inputBuf.clear();
					inputBuf.put(ByteBuffer.wrap(p.data));
					videoCodec.queueInputBuffer(inputBufIndex, 0,
							p.data.length, p.timestampUs, videoFlags);
					// The loop then tries another input buffer, so the backlog drains before the
					// new frame and decode order is kept.
					p.data = null;

				}

			}

		}

		// Drains every output that becomes ready within 1 ms per poll. Format and buffer-change
		// notices are skipped, and the loop ends on INFO_TRY_AGAIN_LATER.
		boolean done = true;
		while (done)
		{
			int outputBufferIndex = videoCodec.dequeueOutputBuffer(videoBufferInfo,
					1000);
			switch (outputBufferIndex) {
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				break;
			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				break;
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				done = false;
				break;
			default:
				lastPresentationTimeUs  = videoBufferInfo.presentationTimeUs;
				// Passing true renders the frame to the configured surface as the buffer is
				// returned.
				videoCodec.releaseOutputBuffer(outputBufferIndex, true);

				break;
			}
		}

	}

	public boolean start() {
		// Returns false with no side effects unless the host is connected and foregrounded. On
		// success the surface is built later on the UI thread, so true does not mean playback has
		// begun.
		if (host.isConnected() && host.isForegrounded()) {

			Display display = activity.getWindowManager().getDefaultDisplay();
			Point screenPoint = new Point();
			display.getSize(screenPoint);
			int width = screenPoint.x;
			int height = screenPoint.y;
			// The renderer is sized to the full display. The stream's video size is set separately
			// in configureVideoDecoder.
			renderer = new VideoGLRenderer(activity, width, height);

			activity.runOnUiThread(new SurfaceSetup(this, width, height));
			return true;
		}
		return false;
	}

	public boolean configureAudioDecoder(byte[] mime, byte[] config)
	{

		String sMime;
		String sConfig;
		
		try {
			sMime = new String(mime, "UTF-8");
			sConfig = "";
			// Empty config bytes leave sConfig empty, which skips the csd-0 step below.
			if (config.length > 0)
				sConfig = new String(config, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
		
		log.debug("mime: " + sMime);
		log.debug("config: " + sConfig);

		// Maps RTP-style encoding names onto MediaCodec MIME suffixes. Any other name is
		// lowercased; for example, OPUS becomes audio/opus.
		if (sMime.equals("MPEG4-GENERIC"))
			sMime = "mp4a-latm";
		else if (sMime.equals("PCMA"))
			sMime = "g711-alaw";
		else if (sMime.equals("PCMU"))
			sMime = "g711-mlaw";
		else if (sMime.equals("AMR"))
			sMime = "3gpp";
		else if (sMime.equals("MPA"))
			sMime = "mpeg";
		else
			sMime = sMime.toLowerCase();

		// The previous codec is released first, so a failed create leaves audioCodec null and
		// decodeAudio then ignores samples.
		if (audioCodec != null) 
		{
			audioCodec.stop();
			audioCodec.release();
			audioCodec = null;
		}
		try {
			audioCodec = MediaCodec.createDecoderByType("audio/" + sMime);
		}
		catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		// Fixed at 8000 Hz mono. The decoder's actual rate and channel count are read later from
		// INFO_OUTPUT_FORMAT_CHANGED in decodeAudio.
		audioFormat = MediaFormat.createAudioFormat("audio/" + sMime, 8000, 1);

		if (sConfig.length() >= 4)
		{
			// config bytes come in as hex text rather than binary, so we need to convert them to bytes
			int profile, rate;
			// Only the first four hex characters are used. For example, 1210 gives profile 0x12
			// and rate 0x10, stored as two bytes. Non-hex text throws NumberFormatException out of
			// this method.
			profile = Integer.parseInt("" + sConfig.charAt(0) + sConfig.charAt(1), 16);
			profile &= 0xFF;
			
			rate = Integer.parseInt("" + sConfig.charAt(2) + sConfig.charAt(3), 16);
			rate &= 0xFF;
			byte[] configData = {(byte)profile, (byte)rate};
			ByteBuffer audioBuffer = ByteBuffer.wrap(configData);		
			audioFormat.setByteBuffer("csd-0", audioBuffer);
		}
		audioCodec.configure(audioFormat, null, null, 0);
		audioFlags = 0;
		audioCodec.start();
		audioInputBuffers = audioCodec.getInputBuffers();
		audioOutputBuffers = audioCodec.getOutputBuffers();

		// This sample rate and the buffer size below are only logged.
		int samplerate = AudioTrack.getNativeOutputSampleRate(AudioManager.STREAM_MUSIC);

		log.debug("native sample rate: " + Integer.toString(samplerate));

		int minbufsize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);


		log.debug("suggested buffer size: " + Integer.toString(minbufsize));

		return true;
	}

	/**
	 * Runs on PlayerThread. Its return is what triggers the audio stop, view cleanup and shutdown
	 * there.
	 */
	public void runVideoStream() 
	{
		videoHost.RunH264VideoStream(streamId);
	}

	public void decodeAudio(byte[] data, long timestampUs)
	{
		if (audioCodec == null)
			return;
		Packet p;

		// Same backlog scheme as decodeFrame: queued samples go first, one per free input buffer.
		// The new sample goes last, or is stored when no buffer is free.
		for (;;) {
			int inputBufIndex = audioCodec.dequeueInputBuffer(0);
			if (inputBufIndex < 0) {
				// no input buffer free, queue this for decoding later
				p = new Packet(this);
				p.data = data;
				p.timestampUs = timestampUs;
				try {
					audioPacketQueue.add(p);
				} 
				catch (IndexOutOfBoundsException e) {
					log.error("failed to add packet to queue: " + Integer.toString(audioPacketQueue.size()) + " " + e.getMessage());
				}
				break;
			}
			else {	
				p = null;
				if (audioPacketQueue.size() > 0) {
					p = (Packet) audioPacketQueue.get(0);
					audioPacketQueue.removeFromTo(0,0);
				}


				if (p == null) {
					ByteBuffer inputBuf = audioInputBuffers[inputBufIndex];
					inputBuf.clear();
					inputBuf.put(ByteBuffer.wrap(data));
					audioCodec.queueInputBuffer(inputBufIndex, 0,
							data.length, timestampUs,
							audioFlags);
					break;
				}
				else {
					ByteBuffer inputBuf = audioInputBuffers[inputBufIndex];
					inputBuf.clear();
					inputBuf.put(ByteBuffer.wrap(p.data));
					audioCodec.queueInputBuffer(inputBufIndex, 0,
							p.data.length, p.timestampUs, audioFlags);
					p.data = null;
				}
			}
		}

		boolean done = true;
		// Polls with a zero timeout, so only output that is already decoded gets drained.
		while (done)
		{

			int outputBufferIndex = audioCodec.dequeueOutputBuffer(audioBufferInfo,
					0);
			switch (outputBufferIndex) {
			case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
				// Output buffer indexes refer to this array, so it must be refetched after this
				// notice.
				audioOutputBuffers = audioCodec.getOutputBuffers();
				break;
			case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
				int samplerate = audioCodec.getOutputFormat().getInteger("sample-rate");
				int channels = audioCodec.getOutputFormat().getInteger("channel-count");

				// The block size is computed for 8000 Hz mono 16-bit, whatever rate and channel
				// count were reported. It sets the writer's silence block and a track buffer of
				// eight blocks.
				int blocksize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);

				// The writer is created once per decoder. Later format changes keep its original
				// rate and channel count.
				if (audioWriter == null) {
					audioWriter = new AudioWriter(this, samplerate, channels, blocksize);
					audioWriter.start();
				}

				break;
			case MediaCodec.INFO_TRY_AGAIN_LATER:
				done = false;
				break;  
			default:
				if (audioWriter != null) {
					AudioPacket pack = new AudioPacket(this);						
					ByteBuffer buffer = audioOutputBuffers[outputBufferIndex];
					// Copies audioBufferInfo.size bytes from the buffer's current position. The
					// packet is stamped with this call's timestampUs, not with the decoded
					// buffer's presentation time.
					pack.data = new byte[audioBufferInfo.size];
					buffer.get(pack.data);
					buffer.clear();
					pack.offset = 0;
					pack.timestampUs = timestampUs;
					audioWriter.enqueue(pack);
				}
				else {
					log.debug("Packets from decoder, but no audiowriter to render them!");
				}
				// Passing false returns the buffer without rendering; its bytes were already
				// copied above.
				audioCodec.releaseOutputBuffer(outputBufferIndex, false);
				break;
			}
		}
	}

	public void removeSurface() {
		// Views may only be removed on the UI thread, so removal is posted to the Handler built by
		// HandlerSetup.
		handler.post(new ViewRemover(this));
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) 
	{
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) 
	{
		// surfaceChanged can fire several times. The null check and playerRunning keep it to one
		// PlayerThread per started surface.
		if (playerThread == null && !playerRunning && host.isConnected()) 
		{
			playerThread = new PlayerThread(this);
			playerRunning = true;
			playerThread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		// Clears the surface to black before it goes away.
		Canvas c = holder.lockCanvas();
		if (c != null) 
		{
			c.drawColor(Color.BLACK);
			holder.unlockCanvasAndPost(c);
		}
	}

	public void onStreamTick() 
	{
	}

}
