/*
 * On each touch-down, sends the first pointer's position, truncated to int, to the host along with
 * the stream id. Returning false leaves the event unconsumed.
 */
package com.gardatix.mobile.android.H264;

import android.view.MotionEvent;
import android.view.View;

class TouchForwarder implements View.OnTouchListener {

	final SurfaceSetup setup;

	TouchForwarder(SurfaceSetup setup) {
		this.setup = setup;
	}

	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			setup.decoder.videoHost.SendDigitalPressJoin(setup.decoder.streamId,
					(int) event.getX(0), (int) event.getY(0));
		}
		return false;
	}

}
