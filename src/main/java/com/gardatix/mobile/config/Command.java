/*
 * Holds one command's action, page flip, type and value strings, its integer id and transition, a
 * float transition duration and element text, with a static pool that obtain draws from.
 */
package com.gardatix.mobile.config;

import lib.util.pool.ObjectPool;
import java.io.Serializable;

public class Command implements Serializable {
	static volatile ObjectPool pool = new ObjectPool();
	private StringBuffer buffer;
	/**
	 * id, transition and transitionDuration start at -1 to mark them unset.
	 */
	private String action;	private int id;	private String pageFlip;	private int transition;	private float transitionDuration;	private String type;	private String value;	public Command() { buffer = new StringBuffer(); id = -1; transition = -1; transitionDuration = -1; }
	Command(Command source) { 
		if (source == null) { throw new IllegalArgumentException("A null value was passed to the copy constructor"); }
		this.buffer = new StringBuffer(source.buffer.toString()); 
		action = source.action;
		id = source.id;
		pageFlip = source.pageFlip;
		transition = source.transition;
		transitionDuration = source.transitionDuration;
		type = source.type;
		// obtain yields null on an empty pool; otherwise it removes and returns the first entry.
		value = source.value;	}	public static Command obtain() {
		Command instance = null;
		if (pool.size() > 0) { instance = (Command) pool.get(0); pool.remove(0); }
		return instance; }	public final void reset() {
		// reset returns only the three numeric fields to -1; strings and text keep their values.
		id = -1; transition = -1; transitionDuration = -1; }	public final void setText(String value) { if (buffer.length() > 0) { buffer.setLength(0); } buffer.append(value); }	public final void setAction(String value) {
		action = value; }	public final void setId(String value) {
		if (value != null) { id = Integer.parseInt(value); } }	public final void setPageFlip(String value) {
		pageFlip = value; }	public final void setTransition(String value) {
		// Transition must be an integer: 2 parses, 2.5 throws NumberFormatException, and null
		// changes nothing.
		if (value != null) { transition = Integer.parseInt(value); } }	public final void setTransitionDuration(String value) {
		if (value != null) { transitionDuration = Float.parseFloat(value); } }	public final void setType(String value) {
		type = value; }	public final void setValue(String value) {
		this.value = value; }	@Override public int hashCode() {
		// Seven fields are folded from seed 23 in declaration order; text is not included.
		return HashCodeBuilder.hashObject(HashCodeBuilder.hashObject(HashCodeBuilder.hashFloat(HashCodeBuilder.hashInt(HashCodeBuilder.hashObject(HashCodeBuilder.hashInt(HashCodeBuilder.hashObject(23, action), id), pageFlip), transition), transitionDuration), type), value); }}
