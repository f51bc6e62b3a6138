package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Serializable bounds element that can be taken from a shared pool instead of
 * needing to be freshly created each time.
 * 
 */
public class Bounds implements Serializable {

	static volatile ObjectPool pool;
	
	static {
		pool = new ObjectPool();
	}
	
	private StringBuffer buffer;
	private float bottom;
	private String label;
	private float left;
	private float right;
	private float top;

	/**
	 * Creates a new instance of Bounds with default values.
	 */
	public Bounds() {
		// -1 marks an edge that has not been set. The setters skip null input, so an edge keeps -1
		// until a value arrives.
		left = -1.0f;
		top = -1.0f;
		right = -1.0f;
		bottom = -1.0f;
		
		buffer = new StringBuffer();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param copy
	 *            the <code>Bounds</code> to copy values from.
	 */
	Bounds(final Bounds copy) {
		if (copy == null) {
			throw new IllegalArgumentException("A null value was passed to the copy constructor");
		}

		buffer = new StringBuffer(copy.buffer.toString());
		left = copy.left;
		top = copy.top;
		// The label String is shared with the source, while the buffer gets its own copy.
		label = copy.label;
		right = copy.right;
		bottom = copy.bottom;
	}

      /**
       * Takes the first instance out of the pool.
       * 
       * @return the pooled instance, or null if the pool is empty
       */
      public static Bounds obtain() {
           Bounds result = null;
           // Returns null rather than creating an instance when the pool is empty.
           if (pool.size() > 0) {
                result = (Bounds) pool.get(0);
                pool.remove(0);
           }
           return result;
      }
				
	/**
	 * Resets the edges to their defaults for re-use.
	 */
	public final void reset() {
		// Only the four edges return to -1; label and buffer text keep their last values across
		// reuse.
		left = -1.0f;
		top = -1.0f;
		right = -1.0f;
		bottom = -1.0f;
	}

	/**
	 * @param text
	 *            the text to set
	 */
	public final void setText(final String text) {
		if (buffer.length() > 0) {
			buffer.setLength( 0 );
		}
		
		buffer.append( text );
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setLeft(final String data) {
		if (data != null) {
			// Float.parseFloat throws NumberFormatException on text that is not a number: "12.5"
			// gives 12.5f, but "abc" throws.
			this.left = Float.parseFloat(data);
		}
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setTop(final String data) {
		if (data != null) {
			this.top = Float.parseFloat(data);
		}
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setLabel(final String data) {
		this.label = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setRight(final String data) {
		if (data != null) {
			this.right = Float.parseFloat(data);
		}
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setBottom(final String data) {
		if (data != null) {
			this.bottom = Float.parseFloat(data);
		}
	}

	@Override
	public int hashCode() {
		int result = 23;
		// The order of these calls fixes the hash value. The buffer text does not enter the hash.
		result = HashCodeBuilder.hashFloat(result, left);
		result = HashCodeBuilder.hashFloat(result, top);
		result = HashCodeBuilder.hashObject(result, label);
		result = HashCodeBuilder.hashFloat(result, right);
		result = HashCodeBuilder.hashFloat(result, bottom);
		return result;
	}
}
