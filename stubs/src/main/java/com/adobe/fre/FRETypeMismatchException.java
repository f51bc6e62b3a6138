/*
 * Stand-in for the AIR runtime's FRETypeMismatchException (com.adobe.fre), which only the AIR host provides.
 */
package com.adobe.fre;

public class FRETypeMismatchException extends Exception {
	public FRETypeMismatchException() {
		super();
	}

	public FRETypeMismatchException(String message) {
		super(message);
	}
}
