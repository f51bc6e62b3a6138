/*
 * Holds one chunk of decoded PCM audio. offset counts the bytes already written to the audio
 * track.
 */
package com.gardatix.mobile.android.H264;

class AudioPacket {

	final StreamDecoder decoder;

	public byte[] data;
	public volatile long timestampUs;
	public int offset;

	AudioPacket(StreamDecoder decoder) {
		this.decoder = decoder;
	}

}
