package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * A pooled holder of optional children, where obtain returns null when the pool is empty. The copy
 * constructor builds a new copy of each non-null child and leaves null ones null.
 */
public class Element implements Serializable
{
	/* This pool holds Element objects that are available for reuse */
	static volatile ObjectPool pool = new ObjectPool();

	/* This buffer is used to store the text value */
	private StringBuffer text = new StringBuffer();

	/* This is the hook to the Font */
	private Font font;

	/* This is the tooltip */
	private RecycledText tooltip;

	/* This is the rect */
	private RecycledLabel rect;

	/* This is the layout */
	private PooledText layout;

	/* This is the palette */
	private RecycledValue palette;

	/* Resets this container to its initial state */
	public final void reset()
	{
		// Drops the children only; text keeps its content.
		this.tooltip = null;
		this.rect = null;
		this.layout = null;
		this.palette = null;
		this.font = null;
	}

	/* Returns a freed container, if one is available */
	public static Element obtain()
	{
		/* Default value to return */
		Element element = null;

		/* Check the size of the pool */
		if (pool.size() > 0)
		{
			/* Takes the first container */
			element = (Element)pool.get(0);

			/* Remove the container from the pool */
			pool.remove(0);
		}

		/* Returns the container or null (if none is available) */
		return element;
	}

	public final void setFont(Font value)
	{this.font = value;}

	public final void setTooltip(RecycledText value)
	{this.tooltip = value;}

	public final void setRect(RecycledLabel value)
	{this.rect = value;}

	public final void setPalette(RecycledValue value)
	{this.palette = value;}

	public final void setLayout(PooledText value)
	{this.layout = value;}

	/**
	 * StringBuffer.append turns null into the four characters "null", so setText(null) stores that
	 * text.
	 */
	public final void setText(String text)
	{
		/* Empty the buffer if there is text */
		if (this.text.length() > 0)
			this.text.setLength(0);

		/* Place the text in the buffer */
		this.text.append(text);
	}

	/**
	 * text is not hashed and null children count as 0. An Element with no children therefore
	 * hashes to 1594911011.
	 */
	@Override
	public int hashCode()
	{
		int result = HashCodeBuilder.hashObject(23, tooltip);
		result = HashCodeBuilder.hashObject(result, rect);
		result = HashCodeBuilder.hashObject(result, layout);
		result = HashCodeBuilder.hashObject(result, palette);
		result = HashCodeBuilder.hashObject(result, font);
		return result;
	}

	/* Performs a copy of the given Element, duplicating its child objects */
	Element(Element element)
	{
		/* Make sure no objects are null */
		if (element == null)
			throw new IllegalArgumentException(
				"A null value was passed to the copy constructor");

		/* Persist text */
		text = new StringBuffer(element.text.toString());

		/* Persist the tooltip */
		if (element.tooltip != null)
		{tooltip = new RecycledText(element.tooltip);}

		/* Persist the rect */
		if (element.rect != null)
		{rect = new RecycledLabel(element.rect);}

		/* Persist the Layout object */
		if (element.layout != null)
		{layout = new PooledText(element.layout);}

		/* Persist the palette */
		if (element.palette != null)
		{palette = new RecycledValue(element.palette);}

		/* Persist the Font */
		if (element.font != null)
		{font = new Font(element.font);}
	}

	/**
	 * All children start null and text starts empty.
	 */
	public Element()
	{return;}
}
