/*
 * Visitor over the decoder map's keys that asks each stream's decoder to remove its surface.
 * Returning true lets forEachKey continue to the next key.
 */
package com.gardatix.mobile.android.H264;

import cern.colt.function.IntProcedure;

class DecoderCallback implements IntProcedure{

	final H264Impl impl;
	DecoderCallback(H264Impl impl) {this.impl = impl; }

	public boolean apply(int streamId){
		StreamDecoder sd = (StreamDecoder) impl.decoders_.get(streamId);
		if (sd != null) sd.removeSurface();
        return true;
	}
	
}
