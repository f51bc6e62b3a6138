/*
 * Holds a text buffer and an ordered list of Settings children, kept in an ObjectPool that is
 * created on the first add. The copy constructor deep-copies each child with new Settings, and
 * obtain draws instances from the static pool.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class VisualStyles implements Serializable {

	static volatile ObjectPool pool = new ObjectPool();

	private StringBuffer text = new StringBuffer();

	private ObjectPool children;

	public VisualStyles() {

	}

	/**
	 * The copy always gets its own children list, which is empty when the source had none.
	 */
	VisualStyles(VisualStyles source) {

		if (source == null)
			throw new IllegalArgumentException("A null value was passed to the copy constructor");

		this.text = new StringBuffer(source.text.toString());

		children = new ObjectPool();

		if (source.children != null) {

			int childCount = source.children.size();

			for (int childIndex = 0; childIndex < childCount; childIndex++) {
				children.add(new Settings((Settings) source.children.get(childIndex)));
			}
		}
	}

	public static VisualStyles obtain() {
		VisualStyles obj = null;

		if (pool.size() > 0) {
			obj = (VisualStyles) pool.get(0);
			pool.remove(0);
		}

		return obj;
	}

	public final void clearChildren() {
		if (children != null)
			children.clear();
	}

	public final void addChild(Settings child) {

		if (children == null)
			children = new ObjectPool();

		children.add(child);
	}

	public final void setText(String text) {

		if (this.text.length() > 0)
			this.text.setLength(0);

		this.text.append(text);
	}

	/**
	 * Removes only the first position that indexOf reports, and does nothing when the list is
	 * missing or the child is not found.
	 */
	public final void removeChild(Settings child) {

		if (children != null) {
			int index = children.indexOf(child, false);

			if (index > -1)
				children.remove(index);
		}
	}

	/**
	 * Folds each child's hash in list order, so reordering the children changes the result; text
	 * is left out.
	 */
	@Override
	public int hashCode() {

		int result = 23;

		if (children != null) {
			int size = children.size();

			for (int i = 0; i < size; i++) {
				result = HashCodeBuilder.hashObject(result, children.get(i));
			}
		}

		return result;
	}
}
