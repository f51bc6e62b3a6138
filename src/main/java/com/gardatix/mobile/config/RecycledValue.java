package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Serializable text element that can be taken from a shared pool instead of
 * needing to be freshly created each time.
 * 
 */
public class RecycledValue implements Serializable {

	static volatile ObjectPool pool;
	
	static {
		pool = new ObjectPool();
	}
	
	private StringBuffer buffer;

	/**
	 * Creates a new instance of RecycledValue with default values.
	 */
	public RecycledValue() {
		buffer = new StringBuffer();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param copy
	 *            the <code>RecycledValue</code> to copy values from.
	 */
	RecycledValue(final RecycledValue copy) {
		if (copy == null) {
			throw new IllegalArgumentException("A null value was passed to the copy constructor");
		}

		// The characters go into a new buffer, so the copy and the source never share one
		// StringBuffer.
		buffer = new StringBuffer(copy.buffer.toString());
	}

      /**
       * Takes the first instance out of the pool.
       * 
       * @return the pooled instance, or null if the pool is empty
       */
      public static RecycledValue obtain() {
           RecycledValue result = null;
           if (pool.size() > 0) {
                result = (RecycledValue) pool.get(0);
                pool.remove(0);
           }
           return result;
      }
				
	/**
	 * Resets this element for re-use; it holds no values that need clearing.
	 */
	public final void reset() {
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public final void setText(final String text) {
		// Clearing first makes setText replace the text rather than extend it. A null text is
		// appended by StringBuffer as the characters "null".
		if (buffer.length() > 0) {
			buffer.setLength( 0 );
		}
		
		buffer.append( text );
	}

	@Override
	public int hashCode() {
		// No field enters the hash, so every instance hashes alike.
		int result = 23;
		return result;
	}
}
