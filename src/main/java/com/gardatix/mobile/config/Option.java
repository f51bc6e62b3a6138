/*
 * Records a label, two boolean flags parsed from "true" or "false" strings, and a text buffer.
 * Both flags start false in the constructor and go back to false on reset, while the label and the
 * text survive a reset. The copy constructor gives the copy its own buffer and copies the rest by
 * value.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Option implements Serializable {

    private boolean firstFlag;
    private String label;
    private boolean secondFlag;

    static volatile ObjectPool pool = new ObjectPool();

    public static Option acquire() {
        Option option = null;

        // Null is returned when the pool has no entries.
        if (Option.pool.size() > 0) {
            option = (Option) Option.pool.elementAt(0);
            Option.pool.removeElementAt(0);
        }

        return option;
    }

    private StringBuffer buffer = new StringBuffer();

    public Option() {

        firstFlag = false;
        secondFlag = false;
    }

    Option(Option element) {

        if (element == null) {
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        }

        // Elements
        buffer = new StringBuffer(element.buffer.toString());
        this.label = element.label;

        // Attributes
        this.firstFlag = element.firstFlag;
        this.secondFlag = element.secondFlag;
    }

    public final void reset() {
        firstFlag = false;
        secondFlag = false;
    }

    public final void setText(String text) {
        if (buffer.length() > 0) {
            buffer.setLength(0);
        }
        buffer.append(text);
    }

    public final void setLabel(String val) {
        this.label = val;
    }

    public final void setFirstFlag(String val) {
        if (val != null) {
            // Matching ignores case, so "TRUE" sets the flag. Null, or any other string such as
            // "yes", leaves the current value untouched.
            if (val.equalsIgnoreCase("true"))
                this.firstFlag = true;
            else if (val.equalsIgnoreCase("false"))
                this.firstFlag = false;
        }
    }

    public final void setSecondFlag(String val) {
        if (val != null) {
            if (val.equalsIgnoreCase("true"))
                this.secondFlag = true;
            else if (val.equalsIgnoreCase("false"))
                this.secondFlag = false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 23;
        // The label is folded in first and then each flag, starting from 23; changing this order
        // changes every resulting hash.
        hash = HashCodeBuilder.hashObject(hash, this.label);
        hash = HashCodeBuilder.hashBoolean(hash, this.firstFlag);
        hash = HashCodeBuilder.hashBoolean(hash, this.secondFlag);
        return hash;
    }
}
