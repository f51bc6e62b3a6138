/*
 * Stand-in for the AIR runtime's FREByteArray (com.adobe.fre): an ActionScript ByteArray, whose
 * bytes are read and written through getBytes() between acquire() and release().
 */
package com.adobe.fre;

import java.nio.ByteBuffer;

public class FREByteArray extends FREObject {
	private final byte[] bytes;

	public FREByteArray(byte[] bytes) {
		super("flash.utils.ByteArray", null);
		this.bytes = bytes;
	}

	public void acquire() throws FREInvalidObjectException, FREWrongThreadException {
	}

	public void release() throws FREInvalidObjectException, FREWrongThreadException {
	}

	/** A view of the bytes, starting at position 0 each time. */
	public ByteBuffer getBytes() {
		return ByteBuffer.wrap(bytes);
	}

	@Override
	public String toString() {
		StringBuilder hex = new StringBuilder();
		for (byte b : bytes) {
			hex.append(String.format("%02x", b & 0xff));
		}
		return "{\"ByteArray\":\"" + hex + "\"}";
	}
}
