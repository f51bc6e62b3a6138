/*
 * Runs on the UI thread to give the decoder a Handler bound to that thread's looper.
 */
package com.gardatix.mobile.android.H264;

import android.os.Handler;

class HandlerSetup implements Runnable {

	final StreamDecoder decoder;

	HandlerSetup(StreamDecoder decoder) {
		this.decoder = decoder;
	}

	public void run() {
		decoder.handler = new Handler();
	}

}
