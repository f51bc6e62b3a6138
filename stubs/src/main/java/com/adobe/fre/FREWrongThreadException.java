/*
 * Stand-in for the AIR runtime's FREWrongThreadException (com.adobe.fre), which only the AIR host provides.
 */
package com.adobe.fre;

public class FREWrongThreadException extends Exception {
	public FREWrongThreadException() {
		super();
	}

	public FREWrongThreadException(String message) {
		super(message);
	}
}
