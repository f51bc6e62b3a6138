/*
 * Holds a text buffer and an optional Color, with a copy constructor that duplicates both and a
 * static pool that obtain draws instances from; only the Color contributes to hashCode.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Background implements Serializable {

	static volatile ObjectPool pool = new ObjectPool();

	private StringBuffer text = new StringBuffer();

	private Color content;

	public Background() {
	}

	Background(Background source) {

		if (source == null)
			throw new IllegalArgumentException("A null value was passed to the copy constructor");

		this.text = new StringBuffer(source.text.toString());

		if (source.content != null)
			this.content = new Color(source.content);
	}

	/**
	 * Takes the first pooled instance and removes it from the pool; returns null when the pool is
	 * empty.
	 */
	public static Background obtain() {
		Background obj = null;

		if (pool.size() > 0) {
			obj = (Background) pool.get(0);
			pool.remove(0);
		}

		return obj;
	}

	public final void clearContent() {
		content = null;
	}

	public final void setContent(Color value) {
		this.content = value;
	}

	public final void setText(String value) {

		if (text.length() > 0)
			text.setLength(0);

		text.append(value);
	}

	@Override
	public int hashCode() {

		int result = 23;
		result = HashCodeBuilder.hashObject(result, content);
		return result;
	}
}
