/*
 * Keeps an ordered list of Command children and element text; the list is created on first add,
 * and a static pool serves obtain.
 */
package com.gardatix.mobile.config;

import lib.util.pool.ObjectPool;
import java.io.Serializable;

public class Commands implements Serializable {
	static volatile ObjectPool pool = new ObjectPool();	
	private StringBuffer buffer;	
	private ObjectPool commands;
	public Commands() { buffer = new StringBuffer(); }
	Commands(Commands source) { 
		if (source == null) { throw new IllegalArgumentException("A null value was passed to the copy constructor"); }
		this.buffer = new StringBuffer(source.buffer.toString());
		// The copy always owns a new list, empty if the source had none, filled with copies made
		// by the Command copy constructor.
		commands = new ObjectPool(); int count = 0; if (source.commands != null) {
			count = source.commands.size();
			for (int i = 0; i < count; i++) {
				commands.add(new Command((Command) source.commands.get(i))); } } }
	public static Commands obtain() {
		Commands instance = null;
		if (pool.size() > 0) { instance = (Commands) pool.get(0); pool.remove(0); }
		return instance; }
	public final void clear() {
		// clear empties the list but keeps the list object.
		if (commands != null) { commands.clear(); } }
	public final void setText(String value) { if (buffer.length() > 0) { buffer.setLength(0); } buffer.append(value); }
	public final void addCommand(Command child) {
		if (commands == null) { commands = new ObjectPool(); }
		commands.add(child); }
	public final void removeCommand(Command element) {
		// Removes the first match only; nothing happens when the element is absent.
		if (commands != null) { int index = commands.indexOf(element, false); if (index > -1) { commands.remove(index); } } }
	@Override public int hashCode() {
		int hashCode = 23; int count = 0;
		// Order matters: children fold in sequence from 23, and an empty list yields 23.
		if (commands != null) { count = commands.size(); for (int i = 0; i < count; i++) { hashCode = HashCodeBuilder.hashObject(hashCode, commands.get(i)); } }
		return hashCode; }}
