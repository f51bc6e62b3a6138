/*
 * Stand-in for the AIR runtime's FREBitmapData (com.adobe.fre): an ActionScript BitmapData of
 * 32-bit pixels, written through getBits() between acquire() and release().
 */
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREBitmapData extends FREObject {
	private final int width;
	private final int height;
	private final ByteBuffer bits;

	public FREBitmapData(int width, int height) {
		super("flash.display.BitmapData", null);
		this.width = width;
		this.height = height;
		this.bits = ByteBuffer.allocate(width * height * 4);
	}

	public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
		bits.clear();
	}

	public void release() throws FREInvalidObjectException, FREWrongThreadException {
	}

	public ByteBuffer getBits() {
		return bits;
	}

	@Override
	public String toString() {
		int written = bits.position();
		int set = 0;
		for (int i = 0; i < bits.capacity(); i++) {
			set += bits.get(i) != 0 ? 1 : 0;
		}
		return "{\"BitmapData\":{\"width\":" + width + ",\"height\":" + height + ",\"bytesWritten\":" + written
				+ ",\"nonZeroBytes\":" + set + "}}";
	}
}
