/*
 * Holds one parsed record: a name, two integers parsed from strings, and a text buffer. An
 * instance can come from the static pool through acquire, from the constructor with both integers
 * at -1, or as an independent copy from the package-private copy constructor.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Channel implements Serializable {

    private String name;
    private int first;
    private int second;

    /**
     * Static pool shared by all Channel callers; acquire always takes from index 0.
     */
    static volatile ObjectPool pool = new ObjectPool();

    public static Channel acquire() {
        Channel channel = null;

        // When the pool is empty the method returns null, so the caller has to fall back to the
        // constructor.
        if (Channel.pool.size() > 0) {
            channel = (Channel) Channel.pool.elementAt(0);
            Channel.pool.removeElementAt(0);
        }

        return channel;
    }

    private StringBuffer buffer = new StringBuffer();

    public Channel() {

        first = -1;
        second = -1;
    }

    Channel(Channel element) {

        if (element == null) {
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        }

        // The text goes into a new buffer, so later setText calls on one object do not change the
        // other.
        buffer = new StringBuffer(element.buffer.toString());
        this.first = element.first;
        this.name = element.name;
        this.second = element.second;
    }

    /**
     * Only the two integers go back to -1; the name and the text keep their values.
     */
    public final void reset() {
        first = -1;
        second = -1;
    }

    public final void setText(String text) {
        if (buffer.length() > 0) {
            buffer.setLength(0);
        }
        buffer.append(text);
    }

    public final void setFirst(String val) {
        if (val != null) {
            // Null keeps the current value, "12" gives 12, and a non-numeric string throws
            // NumberFormatException.
            this.first = Integer.parseInt(val);
        }
    }

    public final void setName(String val) {
        this.name = val;
    }

    public final void setSecond(String val) {
        if (val != null) {
            this.second = Integer.parseInt(val);
        }
    }

    @Override
    public int hashCode() {
        int hash = 23;
        hash = HashCodeBuilder.hashInt(hash, this.first);
        hash = HashCodeBuilder.hashObject(hash, this.name);
        hash = HashCodeBuilder.hashInt(hash, this.second);
        return hash;
    }
}
