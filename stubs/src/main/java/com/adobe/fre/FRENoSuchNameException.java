/*
 * Stand-in for the AIR runtime's FRENoSuchNameException (com.adobe.fre), which only the AIR host provides.
 */
package com.adobe.fre;

public class FRENoSuchNameException extends Exception {
	public FRENoSuchNameException() {
		super();
	}

	public FRENoSuchNameException(String message) {
		super(message);
	}
}
