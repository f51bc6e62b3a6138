/*
 * Stand-in for the AIR runtime's FREArray (com.adobe.fre): an ActionScript Array or Vector.
 */
package com.adobe.fre;

import java.util.ArrayList;
import java.util.List;

public class FREArray extends FREObject {
	private final List<FREObject> elements = new ArrayList<FREObject>();
	private final boolean fixed;

	private FREArray(String elementClass, int length, boolean fixed) {
		super(elementClass == null ? "Array" : "Vector.<" + elementClass + ">", null);
		for (int i = 0; i < length; i++) {
			elements.add(null);
		}
		this.fixed = fixed;
	}

	public static FREArray newArray(int length) throws FREASErrorException, FRENoSuchNameException,
			FREWrongThreadException {
		return new FREArray(null, length, false);
	}

	public static FREArray newArray(String elementClass, int length, boolean fixed) throws FREASErrorException,
			FRENoSuchNameException, FREWrongThreadException {
		return new FREArray(elementClass, length, fixed);
	}

	public synchronized void setLength(long length) throws FREInvalidObjectException, FREReadOnlyException,
			FREWrongThreadException {
		if (fixed) {
			throw new FREReadOnlyException("fixed length");
		}
		while (elements.size() > length) {
			elements.remove(elements.size() - 1);
		}
		while (elements.size() < length) {
			elements.add(null);
		}
	}

	public synchronized void setObjectAt(long index, FREObject value) throws FREInvalidObjectException,
			FRETypeMismatchException, FREWrongThreadException {
		if (index >= elements.size()) {
			if (fixed) {
				throw new FREInvalidObjectException("index " + index + " past a fixed length");
			}
			try {
				setLength(index + 1);
			} catch (FREReadOnlyException e) {
				throw new FREInvalidObjectException(e.getMessage());
			}
		}
		elements.set((int) index, value);
	}

	@Override
	public synchronized String toString() {
		StringBuilder out = new StringBuilder("[");
		for (int i = 0; i < elements.size(); i++) {
			out.append(i > 0 ? "," : "").append(json(elements.get(i)));
		}
		return out.append(']').toString();
	}
}
