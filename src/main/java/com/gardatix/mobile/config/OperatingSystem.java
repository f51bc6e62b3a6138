/*
 * Holds one text value in a StringBuffer; obtain reuses instances from a pool that every instance
 * of the class shares.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class OperatingSystem implements Serializable
{
	private	StringBuffer text;

	static volatile ObjectPool pool = new ObjectPool();

	OperatingSystem(final OperatingSystem copy){
		if (copy != null) {
			// The copy gets a new buffer filled from the source's text, so the two can change
			// independently.
			this.text = new StringBuffer(copy.text.toString());
		}
		else throw new IllegalArgumentException("A null value was passed to the copy constructor");
	}
	
	public OperatingSystem(){
		this.text = new StringBuffer();
	}
	
	public static OperatingSystem obtain(){
		
		OperatingSystem inst = null;
		
		// Removes and returns the first pooled instance, or null when the pool is empty.
		if(pool.size() > 0){
			
			inst = (OperatingSystem)pool.get(0);
			pool.remove(0);
			
		}
		
		return inst;
		
	}
	
	/**
	* Resets the instance; this type keeps no state that needs resetting.
	*/
	public final void clear(){
	}
	
	public final void setText(final String value){
		if(this.text.length() > 0) this.text.setLength(0);
		this.text.append(value);
	}
	
	@Override
	public int hashCode(){
		
		// Every instance gives the same hash, 23.
		return 23;
	}
}
