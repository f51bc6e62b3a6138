/*
 * Pooled config element with a text value, two int settings and a flag. Mode and state are parsed
 * from strings, enabled changes only on a case-insensitive "true" or "false", and hashCode
 * combines those three values but not the text.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class PercentSettings
    implements Serializable
{
    
    static volatile ObjectPool pool = new ObjectPool();
    
    private StringBuffer text = new StringBuffer();
    
    private int mode;
    
    private int state;
    
    private boolean enabled;
    
    public PercentSettings()
    {
        // -1 stays in place until a non-null string is parsed, both after construction and after
        // reset.
        mode = -1;
        state = -1;
        enabled = false;
    }
    
    PercentSettings(PercentSettings existing)
    {
        if (existing == null)
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        text = new StringBuffer(existing.text.toString());
        mode = existing.mode;
        state = existing.state;
        enabled = existing.enabled;
    }
    
    // Takes a recycled instance from the pool, or null when it is empty
    public static PercentSettings obtain()
    {
        PercentSettings element = null;
        if (pool.size() > 0)
        {
            element = (PercentSettings)pool.get(0);
            pool.remove(0);
        }
        return element;
    }
    
    public final void reset()
    {
        // Restores the constructor defaults and keeps the text.
        mode = -1;
        state = -1;
        enabled = false;
    }
    
    public final void setText(String value)
    {
        if (text.length() > 0) text.setLength(0);
        text.append(value);
    }
    
    public final void setMode(String value)
    {
        // Null leaves the value unchanged; non-numeric input such as "abc" makes Integer.parseInt
        // throw NumberFormatException before the field is assigned.
        if (value != null)
        {
            mode = Integer.parseInt(value);
        }
    }
    
    public final void setState(String value)
    {
        if (value != null)
        {
            state = Integer.parseInt(value);
        }
    }
    
    public final void setEnabled(String value)
    {
        if (value != null)
        {
            // Any other value, such as "yes" or "1", leaves enabled unchanged.
            if (value.equalsIgnoreCase("true"))
            {
                enabled = true;
            }
            else if (value.equalsIgnoreCase("false"))
            {
                enabled = false;
            }
        }
    }
    
    public int hashCode()
    {
        // Starts at 23 and folds in mode, state and enabled, in that order.
        int result = 23;
        result = HashCodeBuilder.hashInt(result, mode);
        result = HashCodeBuilder.hashInt(result, state);
        result = HashCodeBuilder.hashBoolean(result, enabled);
        return result;
    }
    
}
