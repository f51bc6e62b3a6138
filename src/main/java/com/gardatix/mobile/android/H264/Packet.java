/*
 * A compressed frame or sample waiting for a free codec input buffer.
 */
package com.gardatix.mobile.android.H264;

class Packet {

	final StreamDecoder decoder;

	public byte[] data;
	public long timestampUs;

	Packet(StreamDecoder decoder) {
		this.decoder = decoder;
	}

}
