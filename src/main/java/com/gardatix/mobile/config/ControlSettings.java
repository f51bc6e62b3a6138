package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Settings read from a Control element. Unset numbers hold -1 and unset flags are false. Instances
 * can be taken from the static registry through obtain().
 */
public class ControlSettings implements Serializable {

	/** an object pool used to group instances together */
	static volatile ObjectPool registry = new ObjectPool();

	private StringBuffer text = new StringBuffer();
	
	private String title;
	
	private boolean showLabel;
	
	private int index;
	
	private boolean enabled;
	
	private int count;
	
	private boolean locked;
	
	private boolean hidden;
	
	private int limit;
	
	/**
	 * Create a copy of the object. The text buffer is copied into a new
	 * buffer; all other attributes have their value copied.
	 * 
	 * @param master
	 *            Object to create copy of
	 */
	ControlSettings(ControlSettings master) {
		
		// ensure the master is not null
		if (master == null) {
			// The text is copied into a new buffer, so changing the copy's text leaves the master
			// untouched.
			throw new IllegalArgumentException("A null value was passed to the copy constructor");
		}

		// first copy property elements of the master to the copy
		this.text = new StringBuffer(master.text.toString());
		this.showLabel = master.showLabel;
		this.title = master.title;
		this.index = master.index;
		this.enabled = master.enabled;
		this.count = master.count;
		this.locked = master.locked;
		this.hidden = master.hidden;
		this.limit = master.limit;
	} // end copy ctor

	/**
	 * Construct a new <code>ControlSettings</code> object
	 */
	public ControlSettings() {
		// -1 marks index, count and limit as not given. Their setters leave them at -1 when the
		// attribute is absent.
		this.showLabel = false;
		this.index = -1;
		this.enabled = false;
		this.count = -1;
		this.locked = false;
		this.hidden = false;
		this.limit = -1;
	} // end ctor

	/**
	 * Retrieve a <code>ControlSettings</code> object from the object registry
	 * 
	 * @return the pooled object, or null if the registry is empty
	 */
	public static ControlSettings obtain() {
		// if there is an object within the registry use it
		if (registry.size() > 0) {
			// take the first object in the registry
			ControlSettings current = (ControlSettings) registry.get(0);

			// remove the returned object from the registry
			registry.remove(0);

			// return the object
			return current;
		}
		// An empty registry yields null, so callers must then construct an instance themselves.
		return null;
	} // end obtain

	/**
	 * Returns the flags and numbers to the constructor defaults. The text and title keep their
	 * current values.
	 */
	public final void reset() {
		//reset the object
		this.showLabel = false;
		this.index = -1;
		this.enabled = false;
		this.count = -1;
		this.locked = false;
		this.hidden = false;
		this.limit = -1;
	} // end reset

	
	/**
	 * Replace the text content of the element.
	 * 
	 * @param value
	 *            text to store
	 */
	public final void setText(String value) {
		// set the value of the field
		if(this.text.length() > 0)
			this.text.setLength(0);
		// StringBuffer stores a null value as the four characters "null".
		this.text.append(value);
	} // setText

	/**
	 * Set the flag from "true" or "false"; other values are ignored.
	 * 
	 * @param value
	 *            value to set on the attribute
	 */
	public final void setShowLabel(String value) { 		// set the value of the attribute
		if(value != null) {
			// Matching ignores case, so "TRUE" sets the flag. Any other value, such as "1" or
			// "yes", leaves it unchanged; the other flag setters follow the same rule.
			if(value.equalsIgnoreCase("true"))
				this.showLabel = true;
			else if(value.equalsIgnoreCase("false"))
				this.showLabel = false;
		}
	} // setShowLabel

	/**
	 * Set the title attribute.
	 * 
	 * @param value
	 *            value to set on the attribute
	 */
	public final void setTitle(String value) { 		// set the value of the attribute
		this.title = value;
	} // setTitle
	
	/**
	 * Parse and set the index; null leaves it unchanged.
	 * 
	 * @param value
	 *            value to set the index to
	 */
	public final void setIndex(String value) {
		// set the value of the field
		if(value != null)
			this.index = Integer.parseInt(value);
	} // end setIndex

	/**
	 * Set the flag from "true" or "false"; other values are ignored.
	 * 
	 * @param value
	 *            value to set on the attribute
	 */
	public final void setEnabled(String value) {
		// set the value of the field
		if(value != null) {
			if(value.equalsIgnoreCase("true"))
				this.enabled = true;
			else if(value.equalsIgnoreCase("false"))
				this.enabled = false;
		}
	} // end setEnabled

	/**
	 * Parse and set the count; null leaves it unchanged.
	 * 
	 * @param value
	 *            value to set the count to
	 */
	public final void setCount(String value) {
		// set the value of the field
		if(value != null)
			this.count = Integer.parseInt(value);
	} // end setCount

	/**
	 * Set the flag from "true" or "false"; other values are ignored.
	 * 
	 * @param value
	 *            value to set on the attribute
	 */
	public final void setLocked(String value) {
		// set the value of the field
		if(value != null) {
			if(value.equalsIgnoreCase("true"))
				this.locked = true;
			else if(value.equalsIgnoreCase("false"))
				this.locked = false;
		}
	} // end setLocked

	/**
	 * Set the flag from "true" or "false"; other values are ignored.
	 * 
	 * @param value
	 *            value to set on the attribute
	 */
	public final void setHidden(String value) {
		// set the value of the field
		if(value != null) {
			if(value.equalsIgnoreCase("true"))
				this.hidden = true;
			else if(value.equalsIgnoreCase("false"))
				this.hidden = false;
		}
	} // end setHidden

	/**
	 * Generate a hash code that represents the object.
	 * 
	 * @return hash code that represents the object.
	 */
	@Override
	public int hashCode() {
		// Fields are folded in a fixed order from the seed 23. The text is not part of the hash.
		int acc = 23;
	
		// add the first field
		acc = HashCodeBuilder.hashBoolean(acc, this.showLabel);

		acc = HashCodeBuilder.hashObject(acc, this.title);
		
		acc = HashCodeBuilder.hashInt(acc, this.index);
		
		acc = HashCodeBuilder.hashBoolean(acc, this.enabled);
		
		acc = HashCodeBuilder.hashInt(acc, this.count);
		
		acc = HashCodeBuilder.hashBoolean(acc, this.locked);
		
		acc = HashCodeBuilder.hashBoolean(acc, this.hidden);
	
		return HashCodeBuilder.hashInt(acc, this.limit);
	} // end hashCode
	
	/**
	 * Parse and set the limit; null leaves it unchanged.
	 * 
	 * @param value
	 *            value to set the limit to
	 */
	public final void setLimit(String value) {
		// set the value of the field
		if(value != null)
			this.limit = Integer.parseInt(value);
	} // end setLimit
	

} // end class ControlSettings
