package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * Pooled, serializable image settings in which numeric fields use -1 for "not set". The copy
 * constructor builds a new copy of each non-null child rather than sharing it.
 */
public class Image implements Serializable
{
	/* This pool holds Image objects that are available for reuse */
	static volatile ObjectPool pool = new ObjectPool();

	/* This buffer is used to store the text value */
	private StringBuffer text = new StringBuffer();

	/* This is the opacity value */
	private float opacity;

	/* This is the width */
	private int width;

	/* This is the name */
	private String name;

	/* This is the units of the size */
	private int units;

	/* This is an optional flag */
	private boolean flag;

	/* This is the height */
	private int height;

	/* This is the source */
	private String source;

	/* This is the background of the region */
	private Channel background;

	/* This is the border of the element */
	private Bounds border;

	/* This argument is used to describe the binding of the
	 * returned value
	 */
	private Bindings bindings;

	/* This argument is used to describe the command */
	private Commands commands;

	/* Resets this container to its initial state */
	public final void reset()
	{
		// Restores the same -1 defaults as the constructor and drops the children, but text, name
		// and source keep their values.
		this.opacity = -1;
		this.width = -1;
		this.units = -1;
		this.flag = false;
		this.height = -1;

		/* Release until we need them */
		this.background = null;
		this.border = null;
		this.bindings = null;
		this.commands = null;
	}

	/* Returns a freed container, if one is available */
	public static Image obtain()
	{
		/* Default value to return */
		Image image = null;

		/* Check the size of the pool */
		if (pool.size() > 0)
		{
			/* Takes the first container */
			image = (Image)pool.get(0);

			/* Remove the container from the pool */
			pool.remove(0);
		}

		/* Returns the container or null (if none is available) */
		return image;
	}

	public final void setBackground(Channel value)
	{this.background = value;}

	public final void setBorder(Bounds value)
	{this.border = value;}

	public final void setBindings(Bindings value)
	{this.bindings = value;}

	/**
	 * Holds the Commands child; ImageParser.addSize calls this.
	 */
	public final void setSize(Commands value)
	{this.commands = value;}

	public final void setText(String text)
	{
		/* Empty the buffer if there is text */
		if (this.text.length() > 0)
			this.text.setLength(0);

		/* Place the text in the buffer */
		this.text.append(text);
	}

	public final void setOpacity(String value)
	{
		// A null attribute keeps the current value. Unparsable text throws NumberFormatException,
		// which the parser turns into a SAXException with details.
		if (value != null)
		{this.opacity = Float.parseFloat(value);}
	}

	public final void setWidth(String value)
	{
		if (value != null)
		{this.width = Integer.parseInt(value);}
	}

	public final void setName(String value)
	{this.name = value;}

	public final void setUnits(String value)
	{
		if (value != null)
		{this.units = Integer.parseInt(value);}
	}

	public final void setFlag(String value)
	{
		if (value != null)
		{
			// Only "true" or "false", in any letter case, changes flag; any other value leaves it
			// unchanged.
			if (value.equalsIgnoreCase("true"))
				this.flag = true;
			else
			if (value.equalsIgnoreCase("false"))
				this.flag = false;
		}
	}

	public final void setSource(String value)
	{this.source = value;}

	public final void setHeight(String value)
	{
		if (value != null)
		{this.height = Integer.parseInt(value);}
	}

	/**
	 * Hashes every field except text, in a fixed order. Children contribute their own hashCode,
	 * and null ones count as 0.
	 */
	@Override
	public int hashCode()
	{
		int result = HashCodeBuilder.hashFloat(23, opacity);
		result = HashCodeBuilder.hashInt(result, width);
		result = HashCodeBuilder.hashObject(result, name);
		result = HashCodeBuilder.hashInt(result, units);
		result = HashCodeBuilder.hashBoolean(result, flag);
		result = HashCodeBuilder.hashObject(result, source);
		result = HashCodeBuilder.hashInt(result, height);
		result = HashCodeBuilder.hashObject(result, background);
		result = HashCodeBuilder.hashObject(result, border);
		result = HashCodeBuilder.hashObject(result, bindings);
		result = HashCodeBuilder.hashObject(result, commands);
		return result;
	}

	/* Performs a copy of the given Image, duplicating its child objects */
	Image(Image image)
	{
		/* Make sure no objects are null */
		if (image == null)
			throw new IllegalArgumentException(
				"A null value was passed to the copy constructor");

		/* Persist text */
		text = new StringBuffer(image.text.toString());

		/* Persists the image opacity */
		opacity = image.opacity;

		/* Persists the width */
		width = image.width;

		/* Persists the name */
		name = image.name;

		/* Persists the height units */
		units = image.units;

		/* Persists the optional flag */
		flag = image.flag;

		/* Persists the source */
		source = image.source;

		/* Persists the height */
		height = image.height;

		/* Persists the background of the region */
		if (image.background != null)
		{background = new Channel(image.background);}

		/* Persists the border of the region */
		if (image.border != null)
		{border = new Bounds(image.border);}

		/* Persists the bindings */
		if (image.bindings != null)
		{bindings = new Bindings(image.bindings);}

		/* Persists the commands */
		if (image.commands != null)
		{commands = new Commands(image.commands);}
	}

	public Image()
	{
		this.opacity = -1;
		this.width = -1;
		this.units = -1;
		this.flag = false;
		this.height = -1;
	}
}
