/*
 * Stores a name, an integer index parsed from text, and a text buffer. An instance can be taken
 * from a static pool, built fresh with the index at -1, or copied from another Device.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Device implements Serializable {

    private String name;
    private int index;

    static volatile ObjectPool pool = new ObjectPool();

    public static Device acquire() {
        Device device = null;

        // Takes the element at index 0 and removes it; the result is null when the pool is empty.
        if (Device.pool.size() > 0) {
            device = (Device) Device.pool.elementAt(0);
            Device.pool.removeElementAt(0);
        }

        return device;
    }

    private StringBuffer buffer = new StringBuffer();

    public Device() {

        index = -1;
    }

    Device(Device element) {

        if (element == null) {
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        }

        // A fresh buffer keeps the copy's text independent of the original's.
        buffer = new StringBuffer(element.buffer.toString());
        this.index = element.index;
        this.name = element.name;
    }

    public final void reset() {
        index = -1;
    }

    public final void setText(String text) {
        if (buffer.length() > 0) {
            buffer.setLength(0);
        }
        buffer.append(text);
    }

    public final void setIndex(String val) {
        if (val != null) {
            // Null keeps the current index, "7" makes it 7, and a non-numeric string throws
            // NumberFormatException.
            this.index = Integer.parseInt(val);
        }
    }

    public final void setName(String val) {
        this.name = val;
    }

    @Override
    public int hashCode() {
        int hash = 23;
        hash = HashCodeBuilder.hashInt(hash, this.index);
        hash = HashCodeBuilder.hashObject(hash, this.name);
        return hash;
    }
}
