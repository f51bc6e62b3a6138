/*
 * Declares a single method, getLabel, that returns the object's String label.
 */
package com.gardatix.mobile.net;

public interface Labeled {
	public String getLabel();
}
