/*
 * Stand-in for the AIR runtime's FREInvalidObjectException (com.adobe.fre), which only the AIR host provides.
 */
package com.adobe.fre;

public class FREInvalidObjectException extends Exception {
	public FREInvalidObjectException() {
		super();
	}

	public FREInvalidObjectException(String message) {
		super(message);
	}
}
