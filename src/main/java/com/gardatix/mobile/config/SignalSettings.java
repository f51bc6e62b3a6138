package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Settings read from a Format element: a flag, two numbers, and up to five optional parts, one per
 * child element type.
 */
public class SignalSettings implements Serializable {

	/** an object pool used to group instances together */
	static volatile ObjectPool registry = new ObjectPool();

	private StringBuffer text = new StringBuffer();
	
	private Option firstPart;
	private PooledIndexedText secondPart;
	private PercentSettings thirdPart;
	private Item fourthPart;
	private Label fifthPart;
	
	private boolean enabled;
	
	private int first;
	
	private int second;
	
	/**
	 * Create a copy of the object. The text buffer and all parts that are
	 * set are copied into new objects; all other attributes have their
	 * value copied.
	 * 
	 * @param master
	 *            Object to create copy of
	 */
	SignalSettings(SignalSettings master) {
		
		// ensure the master is not null
		if (master == null) {
			throw new IllegalArgumentException("A null value was passed to the copy constructor");
		}

		// first copy property elements of the master to the copy
		this.text = new StringBuffer(master.text.toString());
		this.enabled = master.enabled;
		this.first = master.first;
		this.second = master.second;
		// Each part is copied only when set, so a null part stays null in the copy.
		if(master.firstPart != null)
			this.firstPart = new Option(master.firstPart);
		if(master.secondPart != null)
			this.secondPart = new PooledIndexedText(master.secondPart);
		if(master.thirdPart != null)
			this.thirdPart = new PercentSettings(master.thirdPart);
		if(master.fourthPart != null)
			this.fourthPart = new Item(master.fourthPart);
		if(master.fifthPart != null)
			this.fifthPart = new Label(master.fifthPart);
	} // end copy ctor

	/**
	 * Construct a new <code>SignalSettings</code> object
	 */
	public SignalSettings() {
		this.enabled = false;
		// -1 marks first and second as not given.
		this.first = -1;
		this.second = -1;
	} // end ctor

	/**
	 * Retrieve a <code>SignalSettings</code> object from the object registry
	 * 
	 * @return the pooled object, or null if the registry is empty
	 */
	public static SignalSettings obtain() {
		// if there is an object within the registry use it
		if (registry.size() > 0) {
			// take the first object in the registry
			SignalSettings current = (SignalSettings) registry.get(0);

			// remove the returned object from the registry
			registry.remove(0);

			// return the object
			return current;
		}
		// Null when the registry is empty; the caller must then construct one.
		return null;
	} // end obtain

	/**
	 * Clears the flag, the numbers and all five parts. The text is kept.
	 */
	public final void reset() {
		//reset the object
		this.enabled = false;
		this.first = -1;
		this.second = -1;
		this.firstPart = null;
		this.secondPart = null;
		this.thirdPart = null;
		this.fourthPart = null;
		this.fifthPart = null;
	} // end reset

	public final void setFourthPart(Item value) { 		// set the value of the field
		this.fourthPart = value;
	} // setFourthPart

	public final void setThirdPart(PercentSettings value) { 		// set the value of the field
		this.thirdPart = value;
	} // setThirdPart

	public final void setFirstPart(Option value) { 		// set the value of the field
		this.firstPart = value;
	} // setFirstPart

	public final void setFifthPart(Label part) { 		// set the value of the field
		this.fifthPart = part;
	} // setFifthPart

	public final void setSecondPart(PooledIndexedText part) { 
		// set the value of the field
		this.secondPart = part;
	} // setSecondPart
	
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
		// A null value is stored as the four characters "null".
		this.text.append(value);
	} // setText

	/**
	 * Set the flag from "true" or "false"; other values are ignored.
	 * 
	 * @param value
	 *            value to set on the attribute
	 */
	public final void setEnabled(String value) { 		// set the value of the attribute
		if(value != null) {
			if(value.equalsIgnoreCase("true"))
				this.enabled = true;
			else if(value.equalsIgnoreCase("false"))
				this.enabled = false;
		}
	} // setEnabled

	public final void setFirst(String first) { 		// set the value of the first digit
		// Integer.parseInt throws NumberFormatException on text that is not a decimal integer.
		// Null leaves the value unchanged.
		if(first != null)
			this.first = Integer.parseInt(first);
	} // setFirst

	public final void setSecond(String second) { 
		// set the value of the second digit
		if(second != null)
			this.second = Integer.parseInt(second);
	} // setSecond

	/**
	 * Generate a hash code that represents the object.
	 * 
	 * @return hash code that represents the object.
	 */
	@Override
	public int hashCode() {
		// The text is left out of the hash. The parts enter through hashObject in a fixed order,
		// with fifthPart folded last.
		int acc = 23;
	
		// add the first field
		acc = HashCodeBuilder.hashBoolean(acc, this.enabled);

		acc = HashCodeBuilder.hashInt(acc, this.first);
		
		acc = HashCodeBuilder.hashInt(acc, this.second);
		
		acc = HashCodeBuilder.hashObject(acc, this.firstPart);

		acc = HashCodeBuilder.hashObject(acc, this.secondPart);

		acc = HashCodeBuilder.hashObject(acc, this.thirdPart);

		acc = HashCodeBuilder.hashObject(acc, this.fourthPart);

		return HashCodeBuilder.hashObject(acc, this.fifthPart);
	} // end hashCode

} // end class SignalSettings
