/*
 * Holds a text buffer and a boolean that starts false and is parsed from strings, with a copy
 * constructor and a static pool that obtain draws from; only the boolean feeds hashCode.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class BooleanFlag implements Serializable {

	static volatile ObjectPool pool = new ObjectPool();

	private StringBuffer text = new StringBuffer();

	private boolean value;

	public BooleanFlag() {

		value = false;
	}

	BooleanFlag(BooleanFlag source) {

		if (source == null)
			throw new IllegalArgumentException("A null value was passed to the copy constructor");

		this.text = new StringBuffer(source.text.toString());
		this.value = source.value;
	}

	public static BooleanFlag obtain() {
		BooleanFlag obj = null;

		if (pool.size() > 0) {
			obj = (BooleanFlag) pool.get(0);
			pool.remove(0);
		}

		return obj;
	}

	public final void reset() {
		this.value = false;
	}

	public final void setText(String value) {

		if (text.length() > 0)
			text.setLength(0);

		text.append(value);
	}

	/**
	 * Matches case-insensitively, so "TRUE" sets true; null or any other string, such as "yes",
	 * leaves the current value unchanged.
	 */
	public final void parseValue(String strValue) {

		if (strValue != null) {
			if (strValue.equalsIgnoreCase("true"))
				this.value = true;
			else if (strValue.equalsIgnoreCase("false"))
				this.value = false;
		}
	}

	@Override
	public int hashCode() {

		int result = 23;
		result = HashCodeBuilder.hashBoolean(result, value);
		return result;
	}
}
