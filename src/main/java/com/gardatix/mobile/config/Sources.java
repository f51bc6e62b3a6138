/*
 * Keeps a growable list of Source objects in an ObjectPool that is created on the first add. It
 * also carries a text buffer, a static pool served by acquire, and a copy constructor that copies
 * each Source one by one.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Sources implements Serializable {

    /**
     * Stays null until the first add, so clear, remove and hashCode each check for null.
     */
    private ObjectPool items;

    static volatile ObjectPool pool = new ObjectPool();

    public static Sources acquire() {
        Sources sources = null;

        if (Sources.pool.size() > 0) {
            sources = (Sources) Sources.pool.elementAt(0);
            Sources.pool.removeElementAt(0);
        }

        return sources;
    }

    private StringBuffer buffer = new StringBuffer();

    public Sources() {

    }

    Sources(Sources element) {

        if (element == null) {
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        }

        buffer = new StringBuffer(element.buffer.toString());

        // Copy array of elements
        items = new ObjectPool();
        // The copy always gets a list, even an empty one when the original never had items.
        if (element.items != null) {
            int size = element.items.size();
            for (int ii = 0; ii < size; ii++) {
                items.addElement(new Source((Source) element.items.elementAt(ii)));
            }
        }
    }

    public final void clear() {
        if (this.items != null) {
            items.removeAllElements();
        }
    }

    public final void setText(String text) {
        if (buffer.length() > 0) {
            buffer.setLength(0);
        }
        buffer.append(text);
    }

    public final void add(Source object) {
        if (items == null) {
            items = new ObjectPool();
        }
        items.addElement(object);
    }

    public final void remove(Source object) {
        if (items != null) {
            // Only the entry at the index that indexOf returns is removed; a Source that is not
            // found leaves the list unchanged.
            int index = items.indexOf(object, false);
            if (index > -1) {
                items.removeElementAt(index);
            }
        }
    }

    @Override
    public int hashCode() {
        int hash = 23;
        // An empty or never-created list leaves the hash at 23. Otherwise the items are folded in
        // list order, so reordering them changes the hash.
        if (this.items != null) {
            int size = this.items.size();
            for (int ii = 0; ii < size; ii++) {
                hash = HashCodeBuilder.hashObject(hash, this.items.elementAt(ii));
            }

        }
        return hash;
    }
}
