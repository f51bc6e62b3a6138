package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Text settings with a name, two numbers and an optional Color child. Unset numbers hold -1.
 */
public class TextSettings implements Serializable {

	/** an object pool used to group instances together */
	static volatile ObjectPool registry = new ObjectPool();

	//Value of the text field
	private StringBuffer text = new StringBuffer();

	private Color child;
	
	private int first;
	
	private int second;
	
	//Value of the Name field
	private String name;

	/**
	 * Create a copy of the object. The text buffer and the child, if set,
	 * are copied into new objects; all other attributes have their value
	 * copied.
	 * 
	 * @param master
	 *            Object to create copy of
	 */
	TextSettings(TextSettings master) {
		
		// ensure the master is not null
		if (master == null) {
			throw new IllegalArgumentException("A null value was passed to the copy constructor");
		}

		// first copy property elements of the master to the copy
		this.text = new StringBuffer(master.text.toString());
		this.first = master.first;
		this.second = master.second;
		this.name = master.name;
		// The child is copied only when set, so a null child stays null in the copy.
		if(master.child != null)
			this.child = new Color(master.child);
	} // end copy ctor

	/**
	 * Construct a new <code>TextSettings</code> object
	 */
	public TextSettings() {
		// -1 marks first and second as not given.
		this.first = -1;
		this.second = -1;
	} // end ctor

	/**
	 * Retrieve a <code>TextSettings</code> object from the object registry
	 * 
	 * @return the pooled object, or null if the registry is empty
	 */
	public static TextSettings obtain() {
		// if there is an object within the registry use it
		if (registry.size() > 0) {
			// take the first object in the registry
			TextSettings current = (TextSettings) registry.get(0);

			// remove the returned object from the registry
			registry.remove(0);

			// return the object
			return current;
		}
		// Null when the registry is empty; the caller must then construct one.
		return null;
	} // end obtain

	/**
	 * Clears the numbers and the child. The text and name keep their values.
	 */
	public final void reset() {
		//reset the object
		this.first = -1;
		
		this.second = -1;
		
		// remove any pooled objects
		this.child = null;
	} // end reset

	/**
	 * Set the child object.
	 * 
	 * @param value
	 *            value to set on the attribute
	 */
	public final void setChild(Color value) { 		// set the value of the field
		this.child = value;
	} // setChild

	/**
	 * Replace the text content of the element.
	 * 
	 * @param value
	 *            text to store
	 */
	public final void setText(String value) { 		// set the value of the field
		if(this.text.length() > 0)
			this.text.setLength(0);
		// A null value is stored as the four characters "null".
		this.text.append(value);
	} // setText

	public final void setFirst(String first) { 		// set the value of the first digit
		// Integer.parseInt throws NumberFormatException on text that is not a decimal integer.
		// Null leaves the value unchanged.
		if(first != null)
			this.first = Integer.parseInt(first);
	} // setFirst

	public final void setSecond(String second) { 		// set the value of the second digit
		if(second != null)
			this.second = Integer.parseInt(second);
	} // setSecond

	public final void setName(String value) { 		// set the value of the field
		this.name = value;
	} // setName

	/**
	 * Generate a hash code that represents the object.
	 * 
	 * @return hash code that represents the object.
	 */
	@Override
	public int hashCode() {
		// The text is not part of the hash. The child enters last through hashObject.
		int acc = 23;
	
		// add the first field
		acc = HashCodeBuilder.hashInt(acc, this.first);

		acc = HashCodeBuilder.hashInt(acc, this.second);
		
		acc = HashCodeBuilder.hashObject(acc, this.name);
		
		return HashCodeBuilder.hashObject(acc, this.child);
	} // end hashCode

} // end class TextSettings
