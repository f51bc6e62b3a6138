/*
 * Posted to the UI thread after the stream loop ends. It clears playerRunning. If a surface view
 * still exists, it detaches that view from its parent and releases the renderer.
 */
package com.gardatix.mobile.android.H264;

import android.view.ViewGroup;

class PlayerCleanup implements Runnable {

	final PlayerThread playerThread;

	PlayerCleanup(PlayerThread playerThread) {
		this.playerThread = playerThread;
	}

	public void run() {
		playerThread.owner.playerRunning = false;

		if (playerThread.owner.surfaceView != null) {
			((ViewGroup) playerThread.owner.surfaceView.getParent()).removeView(playerThread.owner.surfaceView);
			playerThread.owner.surfaceView = null;

			if (playerThread.owner.renderer != null)
				playerThread.owner.renderer.release();
		}
	}

}
