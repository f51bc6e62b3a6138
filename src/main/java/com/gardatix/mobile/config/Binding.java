/*
 * Holds one binding's integer id, property and type strings, and element text, with a static pool
 * that obtain draws from.
 */
package com.gardatix.mobile.config;

import lib.util.pool.ObjectPool;
import java.io.Serializable;

public class Binding implements Serializable {
	static volatile ObjectPool pool = new ObjectPool();
	private StringBuffer buffer;
	private int id;
	private String property;
	private String type;
	public Binding() { buffer = new StringBuffer(); id = -1; }
	Binding(Binding source) { 
		if (source == null) { throw new IllegalArgumentException("A null value was passed to the copy constructor"); }
		this.buffer = new StringBuffer(source.buffer.toString()); 
		id = source.id;
		property = source.property;
		// obtain returns null when the pool is empty; otherwise it removes and returns the first
		// entry.
		type = source.type;	}	public static Binding obtain() {
		Binding instance = null;
		if (pool.size() > 0) { instance = (Binding) pool.get(0); pool.remove(0); }
		return instance; }	public final void reset() {
		id = -1; }	public final void setText(String value) { if (buffer.length() > 0) { buffer.setLength(0); } buffer.append(value); }	public final void setId(String value) {
		// A null id leaves the value unchanged; text like 1.5 makes Integer.parseInt throw
		// NumberFormatException.
		if (value != null) { id = Integer.parseInt(value); } }	public final void setProperty(String value) {
		property = value; }	public final void setType(String value) {
		type = value; }	@Override public int hashCode() {
		// Text is not part of the hash.
		return HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashInt(23, id), property), type); }}
