/*
 * Runs on the UI thread from StreamDecoder.start. It builds the stream's VideoSurfaceView around
 * the renderer, registers the decoder for surface callbacks, attaches touch forwarding, and adds
 * the view to the activity at the given size.
 */
package com.gardatix.mobile.android.H264;

import android.graphics.PixelFormat;
import android.widget.FrameLayout;

class SurfaceSetup implements Runnable {

	final StreamDecoder decoder;
	final int width, height;

	SurfaceSetup(StreamDecoder decoder, int width, int height) {
		this.decoder = decoder;
		this.width = width;
		this.height = height;
	}

	public void run() {
		decoder.surfaceView = new VideoSurfaceView(decoder.activity,
				decoder.renderer);
		decoder.surfaceView.getHolder().addCallback(decoder);

		FrameLayout.LayoutParams surfaceParams = new FrameLayout.LayoutParams(
				width, height);
		surfaceParams.setMargins(0, 0, 0, 0);
		decoder.surfaceView.setLayoutParams(surfaceParams);
		decoder.surfaceView.setOnTouchListener(new TouchForwarder(this));

		decoder.surfaceView.getHolder().setFormat(PixelFormat.TRANSLUCENT); // makes surfaceView transparent
		decoder.surfaceView.setZOrderOnTop(true); // place surfaceView on top of the window

		decoder.lastRenderTime = 0;
		// Reset before the view is added, so the first surfaceChanged callback is free to start
		// the PlayerThread.
		decoder.playerRunning = false;
		decoder.activity.addContentView(decoder.surfaceView,
				decoder.surfaceView.getLayoutParams());
	}

}
