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

	/* These are the notes */
	private Font notes;

	/* This is the tool name */
	private RecycledText toolName;

	/* This is the tool version */
	private RecycledLabel toolVersion;

	/* This is the date */
	private PooledText date;

	/* This is the author */
	private RecycledValue author;

	/* Resets this container to its initial state */
	public final void reset()
	{
		// Drops the children only; text keeps its content.
		this.toolName = null;
		this.toolVersion = null;
		this.date = null;
		this.author = null;
		this.notes = null;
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

	public final void setNotes(Font value)
	{this.notes = value;}

	public final void setToolName(RecycledText value)
	{this.toolName = value;}

	public final void setToolVersion(RecycledLabel value)
	{this.toolVersion = value;}

	public final void setAuthor(RecycledValue value)
	{this.author = value;}

	public final void setDate(PooledText value)
	{this.date = value;}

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
		int result = HashCodeBuilder.hashObject(23, toolName);
		result = HashCodeBuilder.hashObject(result, toolVersion);
		result = HashCodeBuilder.hashObject(result, date);
		result = HashCodeBuilder.hashObject(result, author);
		result = HashCodeBuilder.hashObject(result, notes);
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

		/* Persist the tool name */
		if (element.toolName != null)
		{toolName = new RecycledText(element.toolName);}

		/* Persist the tool version */
		if (element.toolVersion != null)
		{toolVersion = new RecycledLabel(element.toolVersion);}

		/* Persist the date */
		if (element.date != null)
		{date = new PooledText(element.date);}

		/* Persist the author */
		if (element.author != null)
		{author = new RecycledValue(element.author);}

		/* Persist the notes */
		if (element.notes != null)
		{notes = new Font(element.notes);}
	}

	/**
	 * All children start null and text starts empty.
	 */
	public Element()
	{return;}
}
