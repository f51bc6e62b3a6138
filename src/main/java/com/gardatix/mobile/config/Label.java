/*
 * Wraps one string attribute and a text buffer, with a shared static pool, a plain constructor and
 * a copy constructor.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Label implements Serializable {

    private String label;

    static volatile ObjectPool pool = new ObjectPool();

    public static Label acquire() {
        Label label = null;

        // Hands out the first pooled Label and removes it from the pool, or returns null if none
        // is pooled.
        if (Label.pool.size() > 0) {
            label = (Label) Label.pool.elementAt(0);
            Label.pool.removeElementAt(0);
        }

        return label;
    }

    private StringBuffer buffer = new StringBuffer();

    public Label() {
    }

    Label(Label element) {

        if (element == null) {
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        }

        // Elements
        buffer = new StringBuffer(element.buffer.toString());

        // Attributes
        this.label = element.label;
    }

    /**
     * There are no fields to restore here, so a Label keeps its label and its text.
     */
    public final void reset() {
    }

    public final void setText(String text) {
        // Emptying the buffer first makes the new text replace the old rather than append to it. A
        // null text appends the four characters "null", as StringBuffer does.
        if (buffer.length() > 0) {
            buffer.setLength(0);
        }
        buffer.append(text);
    }

    public final void setLabel(String val) {
        this.label = val;
    }

    @Override
    public int hashCode() {
        int hash = 23;
        hash = HashCodeBuilder.hashObject(hash, this.label);
        return hash;
    }
}
