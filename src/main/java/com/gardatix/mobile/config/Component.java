/*
 * Pooled config element that holds only a text value; an instance comes from the shared static
 * pool through obtain, or from the copy constructor.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Component
    implements Serializable
{
    
    static volatile ObjectPool pool = new ObjectPool();
    
    private StringBuffer text = new StringBuffer();
    
    public Component()
    {
        
    }
    
    Component(Component existing)
    {
        if (existing == null)
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        text = new StringBuffer(existing.text.toString());
    }
    
    // Takes a recycled instance from the pool, or null when it is empty
    public static Component obtain()
    {
        Component element = null;
        if (pool.size() > 0)
        {
            element = (Component)pool.get(0);
            pool.remove(0);
        }
        return element;
    }
    
    /**
     * Clears nothing; the text is replaced on each setText call anyway.
     */
    public final void reset()
    {
    }
    
    public final void setText(String value)
    {
        // Old text is cleared before appending; StringBuffer appends a null value as the four
        // chars "null".
        if (text.length() > 0) text.setLength(0);
        text.append(value);
    }
    
    public int hashCode()
    {
        // Every instance hashes to 23, whatever its text.
        int result = 23;
        return result;
    }
    
}
