package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Serializable text element that can be taken from a shared pool instead of
 * needing to be freshly created each time.
 * 
 */
public class RecycledText implements Serializable {

	/**
	 * One pool per class, created once when the class loads; volatile makes a replaced pool
	 * reference visible to all threads.
	 */
	static volatile ObjectPool pool;
	
	static {
		pool = new ObjectPool();
	}
	
	private StringBuffer buffer;

	/**
	 * Creates a new instance of RecycledText with default values.
	 */
	public RecycledText() {
		buffer = new StringBuffer();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param copy
	 *            the <code>RecycledText</code> to copy values from.
	 */
	RecycledText(final RecycledText copy) {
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
      public static RecycledText obtain() {
           RecycledText result = null;
           // Returns null rather than creating an instance when the pool is empty, so callers must
           // handle null.
           if (pool.size() > 0) {
                result = (RecycledText) pool.get(0);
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
		int result = 23;
		return result;
	}
}
