package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * A pooled, serializable value holder in which index is -1 until it is set. obtain returns null
 * when the pool is empty, so callers must then construct one themselves.
 */
public class Item implements Serializable
{
	/* This buffer is used to store the text value */
	private StringBuffer text = new StringBuffer();

	/* This is the index value */
	private int index;

	/* This is the code value */
	private String code;

	/* This is the name of the value */
	private String name;

	/* This pool holds Item objects that are available for reuse */
	static volatile ObjectPool pool = new ObjectPool();

	/* Resets this container to its initial state */
	public final void reset()
	{this.index = -1;}

	/* Returns a freed container, if one is available */
	public static Item obtain()
	{
		/* Default value to return */
		Item item = null;

		/* Check the size of the pool */
		if (pool.size() > 0)
		{
			/* Takes the first container */
			item = (Item)pool.get(0);

			/* Remove the container from the pool */
			pool.remove(0);
		}

		/* Returns the container or null (if none is available) */
		return item;
	}

	/* This method is used to set the text data */
	public final void setText(String text)
	{
		/* Empty the buffer if there is text */
		if (this.text.length() > 0)
			this.text.setLength(0);

		/* Place the text in the buffer */
		this.text.append(text);
	}

	public final void setIndex(String value)
	{
		// A null value keeps the current index; non-numeric text throws NumberFormatException.
		if (value != null)
		{this.index = Integer.parseInt(value);}
	}

	public final void setCode(String value)
	{this.code = value;}

	public final void setName(String value)
	{this.name = value;}

	/**
	 * text is not hashed. With index -1 and null code and name, the result is 1163650.
	 */
	@Override
	public int hashCode()
	{
		int result = HashCodeBuilder.hashInt(23, index);
		result = HashCodeBuilder.hashObject(result, code);
		result = HashCodeBuilder.hashObject(result, name);
		return result;
	}

	/* Performs a copy of the given Item */
	Item(Item item)
	{
		/* Make sure no objets are null */
		if (item == null)
			throw new IllegalArgumentException(
				"A null value was passed to the copy constructor");

		/* Persist text */
		text = new StringBuffer(item.text.toString());

		/* Persist the index */
		index = item.index;

		/* Persist the code */
		code = item.code;

		/* Persist the name of the value */
		name = item.name;
	}

	public Item()
	{this.index = -1;}
}
