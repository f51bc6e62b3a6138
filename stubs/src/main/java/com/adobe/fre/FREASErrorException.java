/*
 * Stand-in for the AIR runtime's FREASErrorException (com.adobe.fre), which only the AIR host provides.
 */
package com.adobe.fre;

public class FREASErrorException extends Exception {
	public FREASErrorException() {
		super();
	}

	public FREASErrorException(String message) {
		super(message);
	}
}
