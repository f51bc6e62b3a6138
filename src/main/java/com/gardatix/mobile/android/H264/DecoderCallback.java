package com.gardatix.mobile.android.H264;

import a.a.a.b_2;

class DecoderCallback implements b_2{

	final H264Impl impl;
	DecoderCallback(H264Impl impl) {this.impl = impl; }

	/**
	 * Removes the given stream's surface if that stream exists. Always returns true.
	 */
	public boolean a(int streamId){
		StreamDecoder sd = (StreamDecoder) impl.decoders_.b(streamId);
		if (sd != null) sd.removeSurface();
        return true;
	}
	
}
