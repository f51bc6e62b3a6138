/*
 * Runs the host's stream loop for one decoder on a high-priority thread. When the loop returns, it
 * stops and joins the audio writer, posts view cleanup, and calls shutdown even if the join is
 * interrupted.
 */
package com.gardatix.mobile.android.H264;

class PlayerThread extends Thread {
	final StreamDecoder owner;

	public PlayerThread(StreamDecoder owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		this.setPriority(MAX_PRIORITY);
		this.setName("PlayerThread");
		owner.runVideoStream();
		try {
			if (owner.audioWriter != null) {
				owner.audioWriter.requestStop();
				owner.audioWriter.join();
			}
		} catch (InterruptedException e) {
		} finally {
			owner.handler.post(new PlayerCleanup(this));
			owner.shutdown();
		}
		return;
	}

}
