/*
 * Describes one file entry: a long build number and an int size parsed from strings, a file name,
 * a type, and a text buffer. The numeric fields start at -1 and go back to -1 on reset, which
 * leaves the strings and the text in place.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Source implements Serializable {

    private long build;
    private String fileName;
    private int size;
    private String type;

    static volatile ObjectPool pool = new ObjectPool();

    public static Source acquire() {
        Source source = null;

        // Removes and returns the first pooled Source, or returns null when the pool is empty.
        if (Source.pool.size() > 0) {
            source = (Source) Source.pool.elementAt(0);
            Source.pool.removeElementAt(0);
        }

        return source;
    }

    private StringBuffer buffer = new StringBuffer();

    public Source() {

        build = -1L;
        size = -1;
    }

    Source(Source element) {

        if (element == null) {
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        }

        buffer = new StringBuffer(element.buffer.toString());
        this.build = element.build;
        this.fileName = element.fileName;
        this.size = element.size;
        this.type = element.type;
    }

    public final void reset() {
        build = -1L;
        size = -1;
    }

    public final void setText(String text) {
        if (buffer.length() > 0) {
            buffer.setLength(0);
        }
        buffer.append(text);
    }

    public final void setBuild(String val) {
        if (val != null) {
            // Parsed as a long, so values above the int range are accepted; null keeps the
            // previous value.
            this.build = Long.parseLong(val);
        }
    }

    public final void setFileName(String val) {
        this.fileName = val;
    }

    public final void setSize(String val) {
        if (val != null) {
            // A non-numeric size such as "1.5" throws NumberFormatException out of this setter;
            // null keeps the old value.
            this.size = Integer.parseInt(val);
        }
    }

    public final void setType(String val) {
        this.type = val;
    }

    @Override
    public int hashCode() {
        int hash = 23;
        hash = HashCodeBuilder.hashLong(hash, this.build);
        hash = HashCodeBuilder.hashObject(hash, this.fileName);
        hash = HashCodeBuilder.hashInt(hash, this.size);
        hash = HashCodeBuilder.hashObject(hash, this.type);
        return hash;
    }
}
