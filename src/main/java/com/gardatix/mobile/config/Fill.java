/*
 * Pooled config element for a platform description: a name, a text value and seven display and
 * device parts held by reference. The copy constructor copies each part through that part's own
 * copy constructor, reset clears only the parts, and hashCode combines the name with the parts.
 */
package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

public class Fill
    implements Serializable
{
    
    /**
     * Shared by all Fill instances; obtain takes entries from index 0.
     */
    static volatile ObjectPool pool = new ObjectPool();
    
    private StringBuffer text = new StringBuffer();
    
    private String name;
    
    private OperatingSystem os;
    
    private DeviceName deviceName;
    
    private DisplayUnit displayUnit;
    
    private DisplayWidth displayWidth;
    
    private DisplayHeight displayHeight;
    
    private DisplayWidthResolution displayWidthResolution;
    
    private DisplayHeightResolution displayHeightResolution;
    
    public Fill()
    {
        
    }
    
    Fill(Fill existing)
    {
        if (existing == null)
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        text = new StringBuffer(existing.text.toString());
        // The name String is shared, each non-null part gets its own copy and null parts stay
        // null.
        name = existing.name;
        if (existing.os != null) os = new OperatingSystem(existing.os);
        if (existing.deviceName != null) deviceName = new DeviceName(existing.deviceName);
        if (existing.displayUnit != null) displayUnit = new DisplayUnit(existing.displayUnit);
        if (existing.displayWidth != null) displayWidth = new DisplayWidth(existing.displayWidth);
        if (existing.displayHeight != null) displayHeight = new DisplayHeight(existing.displayHeight);
        if (existing.displayWidthResolution != null) displayWidthResolution =
                new DisplayWidthResolution(
                existing.displayWidthResolution);
        if (existing.displayHeightResolution != null) displayHeightResolution =
                new DisplayHeightResolution(
                existing.displayHeightResolution);
    }
    
    // Takes a recycled instance from the pool, or null when it is empty
    public static Fill obtain()
    {
        Fill element = null;
        if (pool.size() > 0)
        {
            element = (Fill)pool.get(0);
            pool.remove(0);
        }
        return element;
    }
    
    public final void reset()
    {
        // Only the seven parts are cleared; name and text keep their values.
        os = null;
        deviceName = null;
        displayUnit = null;
        displayWidth = null;
        displayHeight = null;
        displayWidthResolution = null;
        displayHeightResolution = null;
    }
    
    /**
     * The setter names differ from the fields they set: setGradient stores os, setColor stores
     * deviceName, setBitmap stores displayHeight, setAlpha stores displayHeightResolution, setTint
     * stores displayUnit, setOutline stores displayWidth and setShading stores
     * displayWidthResolution.
     */
    public final void setGradient(OperatingSystem value)
    {
        os = value;
    }
    
    public final void setColor(DeviceName value)
    {
        deviceName = value;
    }
    
    public final void setBitmap(DisplayHeight value)
    {
        displayHeight = value;
    }
    
    public final void setAlpha(DisplayHeightResolution value)
    {
        displayHeightResolution = value;
    }
    
    public final void setTint(DisplayUnit value)
    {
        displayUnit = value;
    }
    
    public final void setOutline(DisplayWidth value)
    {
        displayWidth = value;
    }
    
    public final void setShading(DisplayWidthResolution value)
    {
        displayWidthResolution = value;
    }
    
    public final void setText(String value)
    {
        // Old text is cleared before appending; StringBuffer appends a null value as "null".
        if (text.length() > 0) text.setLength(0);
        text.append(value);
    }
    
    public final void setName(String value)
    {
        name = value;
    }
    
    public int hashCode()
    {
        // Starts at 23 and folds in the name, then the seven parts, in a fixed order through
        // HashCodeBuilder. Text is left out, so two Fills that differ only in text hash alike.
        int result = 23;
        result = HashCodeBuilder.hashObject(result, name);
        result = HashCodeBuilder.hashObject(result, os);
        result = HashCodeBuilder.hashObject(result, deviceName);
        result = HashCodeBuilder.hashObject(result, displayUnit);
        result = HashCodeBuilder.hashObject(result, displayWidth);
        result = HashCodeBuilder.hashObject(result, displayHeight);
        result = HashCodeBuilder.hashObject(result, displayWidthResolution);
        result = HashCodeBuilder.hashObject(result, displayHeightResolution);
        return result;
    }
    
}
