package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * RECORD WITH ONE OPTIONAL Component AND A TEXT BUFFER.
 */
public class Screen implements Serializable {
	/**
	 * obtain() TAKES THE ENTRY AT INDEX 0 AND RETURNS NULL WHEN THE POOL IS EMPTY.
	 */
	static volatile ObjectPool pool = new ObjectPool(); // POOL OF RECORD OBJECTS FOR REUSE
	// PRIVATE DATA
	private Component component;
	private StringBuffer text = new StringBuffer();

	/**
	 * DEFAULT CONSTRUCTOR
	 */
	public Screen() {
	} // END CONSTRUCTOR

	/**
	 * DEEP-COPY CONSTRUCTOR
	 */
	Screen(Screen source) {
		// PROTECT AGAINST NULLS
		if ( source == null ) {
			// A NULL SOURCE IS REJECTED. OTHERWISE THE TEXT GETS A NEW BUFFER AND THE COMPONENT IS
			// REBUILT THROUGH ITS COPY CONSTRUCTOR. A NULL COMPONENT STAYS NULL.
			throw new IllegalArgumentException("A null value was passed to the copy constructor");
		}
		// COPY THE FIELDS FROM THE ARGUMENT
		this.text = new StringBuffer(source.text.toString());
		// CHECK TO SEE IF THIS OBJECT EXISTS BEFORE RECREATING IT
		if ( source.component != null ) {
			// INSTANTIATE THE OBJECT
			this.component = new Component(source.component);
		} // END IF
	}

	/**
	 * OBTAIN AN OBJECT FROM THE POOL
	 */
	public static Screen obtain() {
		// DECLS
		Screen screen = null;

		// CHECK FOR AVAILABLE OBJECTS IN THE POOL
		if ( Screen.pool.size() > 0 ) {
			// GET AN OBJECT FROM THE POOL
			screen = (Screen) Screen.pool.get(0);
			// REMOVE THE OBJECT FROM THE POOL
			Screen.pool.remove(0);
		} // END IF

		// RETURN THE SCREEN OBJECT
		return screen;
	}

	/**
	 * FREE THE RESOURCES ASSOCIATED WITH THIS SCREEN
	 */
	public final void clear() {
		// REMOVE THE CHILD OBJECTS
		if ( this.component != null ) {
			// DELETE THE COMPONENT
			this.component = null;
		} // END IF
	} // END METHOD

	public final void setComponent(Component value) {
		this.component = value;
	} // END METHOD

	public final void setText(String value) {
		if ( this.text.length() > 0 ) {
			this.text.setLength(0);
		}
		this.text.append(value);
	} // END METHOD

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// ONLY THE COMPONENT FEEDS THE HASH. TEXT IS NOT INCLUDED.
		int hashcode = 23;
		hashcode = HashCodeBuilder.hashObject(hashcode, this.component);
		return hashcode;
	} // END METHOD


} // END CLASS
