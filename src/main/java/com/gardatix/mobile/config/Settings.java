package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Serializable settings element that can be taken from a shared pool instead
 * of needing to be freshly created each time.
 * 
 */
public class Settings implements Serializable {

	static volatile ObjectPool pool;
	
	static {
		pool = new ObjectPool();
	}
	
	private StringBuffer buffer;
	private Effect background;
	private SignalSettings button;
	private TextSettings label;
	private Image frame;
	private Device circle;
	private Face controls;
	private Text background2;
	private Background highlight;
	private Node node;
	private Bindings bindings;
	private int priority;
	private int order;

	/**
	 * Creates a new instance of Settings with default values.
	 */
	public Settings() {
		// -1 marks a priority or order that has not been set. The setters skip null input, so each
		// stays -1 until a value arrives.
		priority = -1;
		order = -1;
		
		buffer = new StringBuffer();
	}

	/**
	 * Copy constructor.
	 * 
	 * @param copy
	 *            the <code>Settings</code> to copy values from.
	 */
	Settings(final Settings copy) {
		if (copy == null) {
			throw new IllegalArgumentException("A null value was passed to the copy constructor");
		}

		buffer = new StringBuffer(copy.buffer.toString());
		priority = copy.priority;
		order = copy.order;
		// Each nested element is copied through its own copy constructor, so the copy shares none
		// of them with the source. A null element stays null. These copies are independent of one
		// another, so their order does not matter.
		if (copy.background != null) {
			this.background = new Effect(copy.background);
		}
		if (copy.button != null) {
			this.button = new SignalSettings(copy.button);
		}
		if (copy.label != null) {
			this.label = new TextSettings(copy.label);
		}
		if (copy.frame != null) {
			this.frame = new Image(copy.frame);
		}
		if (copy.circle != null) {
			this.circle = new Device(copy.circle);
		}
		if (copy.controls != null) {
			this.controls = new Face(copy.controls);
		}
		if (copy.background2 != null) {
			this.background2 = new Text(copy.background2);
		}
		if (copy.highlight != null) {
			this.highlight = new Background(copy.highlight);
		}
		if (copy.node != null) {
			this.node = new Node(copy.node);
		}
		if (copy.bindings != null) {
			this.bindings = new Bindings(copy.bindings);
		}
	}

      /**
       * Takes the first instance out of the pool.
       * 
       * @return the pooled instance, or null if the pool is empty
       */
      public static Settings obtain() {
           Settings result = null;
           // Returns null rather than creating an instance when the pool is empty, so callers must
           // handle null.
           if (pool.size() > 0) {
                result = (Settings) pool.get(0);
                pool.remove(0);
           }
           return result;
      }
				
	/**
	 * Resets these settings to clear out old data.
	 */
	public final void reset() {
		// This puts the numbers and nested elements back to their constructor state. The buffer
		// text is not cleared and carries over to the next use.
		priority = -1;
		order = -1;
		background = null;
		button = null;
		label = null;
		frame = null;
		circle = null;
		controls = null;
		background2 = null;
		highlight = null;
		node = null;
		bindings = null;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setBackground(final Effect data) {
		this.background = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setButton(final SignalSettings data) {
		this.button = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setLabel(final TextSettings data) {
		this.label = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setFrame(final Image data) {
		this.frame = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setCircle(final Device data) {
		this.circle = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setControls(final Face data) {
		this.controls = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setBackground2(final Text data) {
		this.background2 = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setHighlight(final Background data) {
		this.highlight = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setNode(final Node data) {
		this.node = data;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setBindings(final Bindings data) {
		this.bindings = data;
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
	public final void setPriority(final String data) {
		if (data != null) {
			// Integer.parseInt throws NumberFormatException on non-integer text: "5" gives 5, but
			// "five" throws.
			this.priority = Integer.parseInt(data);
		}
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public final void setOrder(final String data) {
		if (data != null) {
			this.order = Integer.parseInt(data);
		}
	}

	@Override
	public int hashCode() {
		int result = 23;
		// The two numbers come first, then the nested elements. The order of these calls fixes the
		// value. The buffer text does not enter the hash.
		result = HashCodeBuilder.hashInt(result, priority);
		result = HashCodeBuilder.hashInt(result, order);
		result = HashCodeBuilder.hashObject(result, background);
		result = HashCodeBuilder.hashObject(result, button);
		result = HashCodeBuilder.hashObject(result, label);
		result = HashCodeBuilder.hashObject(result, frame);
		result = HashCodeBuilder.hashObject(result, circle);
		result = HashCodeBuilder.hashObject(result, controls);
		result = HashCodeBuilder.hashObject(result, background2);
		result = HashCodeBuilder.hashObject(result, highlight);
		result = HashCodeBuilder.hashObject(result, node);
		result = HashCodeBuilder.hashObject(result, bindings);
		return result;
	}
}
