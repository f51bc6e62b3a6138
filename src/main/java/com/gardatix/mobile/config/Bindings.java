/*
 * Keeps an ordered list of Binding children plus element text, with the list created on first add
 * and a static pool that obtain draws from.
 */
package com.gardatix.mobile.config;

import lib.util.pool.ObjectPool;
import java.io.Serializable;

public class Bindings implements Serializable {
	static volatile ObjectPool pool = new ObjectPool();	
	private StringBuffer buffer;	
	private ObjectPool bindings;
	public Bindings() { buffer = new StringBuffer(); }
	Bindings(Bindings source) { 
		if (source == null) { throw new IllegalArgumentException("A null value was passed to the copy constructor"); }
		this.buffer = new StringBuffer(source.buffer.toString());
		// The copy always gets its own list, empty when the source had none, with each child
		// duplicated by the Binding copy constructor.
		bindings = new ObjectPool(); int count = 0; if (source.bindings != null) {
			count = source.bindings.size();
			for (int i = 0; i < count; i++) {
				bindings.add(new Binding((Binding) source.bindings.get(i))); } } }
	public static Bindings obtain() {
		Bindings instance = null;
		if (pool.size() > 0) { instance = (Bindings) pool.get(0); pool.remove(0); }
		return instance; }
	public final void clear() {
		if (bindings != null) { bindings.clear(); } }
	public final void setText(String value) { if (buffer.length() > 0) { buffer.setLength(0); } buffer.append(value); }
	public final void addBinding(Binding child) {
		if (bindings == null) { bindings = new ObjectPool(); }
		bindings.add(child); }
	public final void removeBinding(Binding element) {
		// Only the first match is removed; an absent element or missing list changes nothing.
		if (bindings != null) { int index = bindings.indexOf(element, false); if (index > -1) { bindings.remove(index); } } }
	@Override public int hashCode() {
		int hashCode = 23; int count = 0;
		// Children are folded in list order from seed 23, so no children hash to 23 and reordering
		// them changes the result.
		if (bindings != null) { count = bindings.size(); for (int i = 0; i < count; i++) { hashCode = HashCodeBuilder.hashObject(hashCode, bindings.get(i)); } }
		return hashCode; }}
