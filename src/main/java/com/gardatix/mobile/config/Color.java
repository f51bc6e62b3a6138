/*
 * Holds one colour's red, green, blue and alpha as floats, a flag string and element text, with a
 * static pool that obtain draws from.
 */
package com.gardatix.mobile.config;

import lib.util.pool.ObjectPool;
import java.io.Serializable;

public class Color implements Serializable {
	static volatile ObjectPool pool = new ObjectPool();	
	private StringBuffer buffer;
	private float alpha;	
	private float blue;	
	private String flag;	
	private float green;	
	private float red;	
	/**
	 * -1 marks a channel never set.
	 */
	public Color() { buffer = new StringBuffer(); alpha = -1; blue = -1; green = -1; red = -1; }
	Color(Color source) { 
		if (source == null) { throw new IllegalArgumentException("A null value was passed to the copy constructor"); }
		// The copy gets its own StringBuffer, so later setText calls on either side do not affect
		// the other.
		this.buffer = new StringBuffer(source.buffer.toString()); 
		alpha = source.alpha;
		blue = source.blue;
		flag = source.flag;
		green = source.green;
		red = source.red;	}	public static Color obtain() {
		Color instance = null;
		if (pool.size() > 0) { instance = (Color) pool.get(0); pool.remove(0); }
		return instance; }	public final void reset() {
		// reset returns the four channels to -1 but keeps flag and text.
		alpha = -1; blue = -1; green = -1; red = -1; }	public final void setText(String value) { if (buffer.length() > 0) { buffer.setLength(0); } buffer.append(value); }	public final void setAlpha(String value) {
		// Null leaves alpha unchanged; 0.5 parses, while abc throws NumberFormatException.
		if (value != null) { alpha = Float.parseFloat(value); } }	public final void setBlue(String value) {
		if (value != null) { blue = Float.parseFloat(value); } }	public final void setFlag(String value) {
		flag = value; }	public final void setGreen(String value) {
		if (value != null) { green = Float.parseFloat(value); } }	public final void setRed(String value) {
		if (value != null) { red = Float.parseFloat(value); } }	@Override public int hashCode() {
		// Folds alpha, blue, flag, green and red, in that order, into seed 23; text is excluded.
		return HashCodeBuilder.hashFloat(HashCodeBuilder.hashFloat(HashCodeBuilder.hashObject(HashCodeBuilder.hashFloat(HashCodeBuilder.hashFloat(23, alpha), blue), flag), green), red); }}
