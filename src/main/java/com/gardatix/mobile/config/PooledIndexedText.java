/*
 * Holds a text value plus start, end and step indices, where -1 marks an index not yet set; obtain
 * recycles instances from a class-wide pool, and reset returns the indices to -1 while leaving the
 * text as it is.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class PooledIndexedText implements Serializable{
	
	private	StringBuffer text;
	private int startIndex;
	private int endIndex;
	private int stepIndex;

	static volatile ObjectPool pool = new ObjectPool();

	PooledIndexedText(final PooledIndexedText copy){
		if (copy != null) {
			// The copy gets its own text buffer along with the three index values.
			this.text = new StringBuffer(copy.text.toString());
			this.startIndex = copy.startIndex;
			this.endIndex = copy.endIndex;
			this.stepIndex = copy.stepIndex;
		}
		else throw new IllegalArgumentException("A null value was passed to the copy constructor");
	}
	
	public PooledIndexedText(){
		this.text = new StringBuffer();
		this.startIndex = this.endIndex = this.stepIndex = -1;
	}
	
	public static PooledIndexedText obtain(){
		
		PooledIndexedText inst = null;
		
		if(pool.size() > 0){
			
			inst = (PooledIndexedText)pool.get(0);
			pool.remove(0);
			
		}
		
		return inst;
		
	}
	
	/**
	* Resets the internal state of the instance.
	*/
	public final void reset(){
		this.startIndex = this.endIndex = this.stepIndex = -1;
	}
	
	public final void setText(final String value){
		if(this.text.length() > 0) this.text.setLength(0);
		this.text.append(value);
	}
	
	public final void setStartIndex(final String value){
		
		// A null value leaves the previous index untouched; a non-numeric string makes
		// Integer.parseInt throw NumberFormatException.
		if(value != null){
			
			this.startIndex = Integer.parseInt(value);
			
		}
		
	}
	
	public final void setEndIndex(final String value){
		
		if(value != null){
			
			// Same rule as the start index: "12" stores 12, and null is ignored.
			this.endIndex = Integer.parseInt(value);
			
		}
		
	}
	
	public final void setStepIndex(final String value){
		
		if(value != null){
			
			this.stepIndex = Integer.parseInt(value);
			
		}
		
	}
	
	@Override
	public int hashCode(){
		
		// The hash starts from 23 and folds in the three indices in order; the text plays no part,
		// so instances differing only in text hash alike.
		int result = 23;
		
		result = HashCodeBuilder.hashInt(result, this.startIndex);
		
		result = HashCodeBuilder.hashInt(result, this.endIndex);
		
		result = HashCodeBuilder.hashInt(result, this.stepIndex);
		
		return result;
	}
	
}
