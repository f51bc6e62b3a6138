package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * RECORD WITH ONLY A TEXT BUFFER. reset() HAS NOTHING TO CLEAR AND LEAVES THE TEXT AS IT IS.
 */
public class Note implements Serializable {
	/**
	 * obtain() TAKES THE ENTRY AT INDEX 0 AND RETURNS NULL WHEN THE POOL IS EMPTY.
	 */
	static volatile ObjectPool pool = new ObjectPool(); // POOL OF RECORD OBJECTS
														// FOR REUSE
	// PRIVATE DATA
	private StringBuffer text = new StringBuffer();

	/**
	 * DEFAULT CONSTRUCTOR
	 */
	public Note() {
	} // END CONSTRUCTOR

	/**
	 * DEEP-COPY CONSTRUCTOR
	 */
	Note(Note source) {
		// PROTECT AGAINST NULLS
		if (source == null) {
			throw new IllegalArgumentException(
					"A null value was passed to the copy constructor");
		}
		// COPY THE FIELDS FROM THE ARGUMENT
		this.text = new StringBuffer(source.text.toString());
	}

	/**
	 * OBTAIN AN OBJECT FROM THE POOL
	 */
	public static Note obtain() {
		// DECLS
		Note note = null;

		// CHECK FOR AVAILABLE OBJECTS IN THE POOL
		if (Note.pool.size() > 0) {
			// GET AN OBJECT FROM THE POOL
			note = (Note) Note.pool.get(0);
			// REMOVE THE OBJECT FROM THE POOL
			Note.pool.remove(0);
		} // END IF

		// RETURN THE NOTE OBJECT
		return note;
	}

	/**
	 * RESET THIS NOTE (NOTHING TO RESET)
	 */
	public final void reset() {
	} // END METHOD

	public final void setText(String value) {
		if (this.text.length() > 0) {
			this.text.setLength(0);
		}
		this.text.append(value);
	} // END METHOD

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// EVERY NOTE HASHES TO 23, WHATEVER ITS TEXT.
		return 23;
	} // END METHOD


} // END CLASS
