package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Serializable tagged text element that can be taken from a shared pool
 * instead of needing to be freshly created each time.
 * 
 */
public class TaggedText implements Serializable {

	static volatile ObjectPool pool;
	
	static {
		pool = new ObjectPool();
	}
	
	private StringBuffer buffer;
	private String tag;

	/**
	 * Creates a new instance of TaggedText with default values.
	 */
	public TaggedText() {
		buffer = new StringBuffer();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param copy
	 *            the <code>TaggedText</code> to copy values from.
	 */
	TaggedText(final TaggedText copy) {
		if (copy == null) {
			throw new IllegalArgumentException("A null value was passed to the copy constructor");
		}

		// The buffer gets its own copy. The tag String is shared with the source.
		buffer = new StringBuffer(copy.buffer.toString());
		tag = copy.tag;
	}

      /**
       * Takes the first instance out of the pool.
       * 
       * @return the pooled instance, or null if the pool is empty
       */
      public static TaggedText obtain() {
           TaggedText result = null;
           // Returns null rather than creating an instance when the pool is empty, so callers must
           // handle null.
           if (pool.size() > 0) {
                result = (TaggedText) pool.get(0);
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
		// Clearing first makes setText replace the text. A null text is appended as "null".
		if (buffer.length() > 0) {
			buffer.setLength( 0 );
		}
		
		buffer.append( text );
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setTag(final String data) {
		this.tag = data;
	}

	@Override
	public int hashCode() {
		int result = 23;
		// Only the tag enters the hash. Two elements that differ only in buffer text hash alike.
		result = HashCodeBuilder.hashObject(result, tag);
		return result;
	}
}
