/*
 * Holds a label string, two integers, a boolean flag, a text buffer, and two nested parts, a
 * Bindings and a Color, which the handler attaches while parsing. The constructor and reset put
 * the integers at -1 and the flag at false. Reset also drops both nested parts while keeping the
 * label and the text. The copy constructor builds new Bindings and Color objects from the
 * original's instead of reusing the same references.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Text implements Serializable {

    private String content;
    private int first;
    private boolean flag;
    private int second;

    private Bindings bindings;
    private Color color;

    static volatile ObjectPool pool = new ObjectPool();

    public static Text acquire() {
        Text text = null;

        if (Text.pool.size() > 0) {
            text = (Text) Text.pool.elementAt(0);
            Text.pool.removeElementAt(0);
        }

        return text;
    }

    private StringBuffer buffer = new StringBuffer();

    public Text() {

        first = -1;
        second = -1;
        flag = false;
    }

    Text(Text element) {

        if (element == null) {
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        }

        // Elements
        buffer = new StringBuffer(element.buffer.toString());
        this.content = element.content;

        // Attributes
        this.first = element.first;
        this.second = element.second;
        this.flag = element.flag;

        // Abstract Elements
        if (element.bindings != null) {
            // Only non-null parts are copied; a null part stays null in the copy.
            this.bindings = new Bindings(element.bindings);
        }

        // Abstract Elements
        if (element.color != null) {
            this.color = new Color(element.color);
        }
    }

    public final void reset() {
        first = -1;
        second = -1;
        flag = false;
        this.bindings = null;
        this.color = null;
    }

    public final void setBindings(Bindings element) {
        bindings = element;
    }

    public final void setColor(Color element) {
        color = element;
    }

    public final void setText(String text) {
        if (buffer.length() > 0) {
            buffer.setLength(0);
        }
        buffer.append(text);
    }

    public final void setLabel(String val) {
        this.content = val;
    }

    public final void setFirst(String val) {
        if (val != null) {
            // Null leaves the value as it is; a non-numeric string throws NumberFormatException.
            this.first = Integer.parseInt(val);
        }
    }

    public final void setSecond(String val) {
        if (val != null) {
            this.second = Integer.parseInt(val);
        }
    }

    public final void setFlag(String val) {
        if (val != null) {
            // Only "true" or "false", in any letter case, change the flag; anything else keeps it.
            if (val.equalsIgnoreCase("true"))
                this.flag = true;
            else if (val.equalsIgnoreCase("false"))
                this.flag = false;
        }
    }

    @Override
    public int hashCode() {
        int hash = 23;
        hash = HashCodeBuilder.hashObject(hash, this.content);
        hash = HashCodeBuilder.hashInt(hash, this.first);
        hash = HashCodeBuilder.hashInt(hash, this.second);
        hash = HashCodeBuilder.hashBoolean(hash, this.flag);
        // The nested parts are folded in last, after all the scalar fields, continuing from the
        // seed of 23.
        hash = HashCodeBuilder.hashObject(hash, this.bindings);
        hash = HashCodeBuilder.hashObject(hash, this.color);
        return hash;
    }
}
