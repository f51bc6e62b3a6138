package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Serializable element that can be taken from a shared pool instead of
 * needing to be freshly created each time.
 * 
 */
public class Node implements Serializable {

	static volatile ObjectPool pool;
	
	static {
		pool = new ObjectPool();
	}
	
	private StringBuffer buffer;

	private Bindings child;
	private String name;
	private int index;
	private String value;

	/**
	 * Creates a new instance of Node with default values.
	 */
	public Node() {
		// -1 marks an index that has not been set. setIndex skips null, so the index stays -1
		// until a value arrives.
		index = -1;
		
		buffer = new StringBuffer();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param copy
	 *            the <code>Node</code> to copy values from.
	 */
	Node(final Node copy) {
		if (copy == null) {
			throw new IllegalArgumentException("A null value was passed to the copy constructor");
		}

		buffer = new StringBuffer(copy.buffer.toString());
		name = copy.name;
		index = copy.index;
		value = copy.value;
		if (copy.child != null) {
			// The child goes through the Bindings copy constructor, so the copy does not hold the
			// source's child. A null child stays null.
			this.child = new Bindings(copy.child);
		}
	}

      /**
       * Takes the first instance out of the pool.
       * 
       * @return the pooled instance, or null if the pool is empty
       */
      public static Node obtain() {
           Node result = null;
           if (pool.size() > 0) {
                result = (Node) pool.get(0);
                pool.remove(0);
           }
           return result;
      }
				
	/**
	 * Resets this node to clear out old data.
	 */
	public final void reset() {
		// Only index and child are cleared; name, value and buffer text carry over to the next
		// use.
		index = -1;
		child = null;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setChild(final Bindings data) {
		this.child = data;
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
	public final void setName(final String data) {
		this.name = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setIndex(final String data) {
		if (data != null) {
			// Integer.parseInt throws NumberFormatException on non-integer text: "3" gives 3, but
			// "3.5" throws.
			this.index = Integer.parseInt(data);
		}
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setValue(final String data) {
		this.value = data;
	}

	@Override
	public int hashCode() {
		int result = 23;
		// The buffer text does not enter the hash, and the order of the calls fixes the value.
		result = HashCodeBuilder.hashObject(result, name);
		result = HashCodeBuilder.hashInt(result, index);
		result = HashCodeBuilder.hashObject(result, value);
		result = HashCodeBuilder.hashObject(result, child);
		return result;
	}
}
