/*
 * Runs on the UI thread to clear playerRunning. If a surface view is still present, it detaches
 * that view from its parent and releases the renderer.
 */
package com.gardatix.mobile.android.H264;

import android.view.ViewGroup;

class ViewRemover implements Runnable {

	final StreamDecoder decoder;

	ViewRemover(StreamDecoder decoder) {
		this.decoder = decoder;
	}

	public void run() {
		decoder.playerRunning = false;
		if (decoder.surfaceView != null) {
			((ViewGroup) decoder.surfaceView.getParent()).removeView(decoder.surfaceView);
			decoder.surfaceView = null;

			if (decoder.renderer != null)
				decoder.renderer.release();
		}
	}

}
