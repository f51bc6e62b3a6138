/*
 * Stand-in for the AIR runtime's FREReadOnlyException (com.adobe.fre), which only the AIR host provides.
 */
package com.adobe.fre;

public class FREReadOnlyException extends Exception {
	public FREReadOnlyException() {
		super();
	}

	public FREReadOnlyException(String message) {
		super(message);
	}
}
