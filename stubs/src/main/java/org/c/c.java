/*
 * Adapter for the logger factory the code calls as org.c.c (an obfuscated SLF4J LoggerFactory):
 * it hands on to slf4j-api.
 */
package org.c;

import org.slf4j.LoggerFactory;

public final class c {
	private c() {
	}

	/** LoggerFactory.getLogger(name). */
	public static b_2 a(String name) {
		return new b_2(LoggerFactory.getLogger(name));
	}
}
