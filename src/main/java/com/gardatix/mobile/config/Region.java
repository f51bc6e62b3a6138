package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * RECORD FOR A NAMED RECTANGLE. EACH EDGE HOLDS -1 UNTIL A SETTER STORES A NUMBER, SO -1 MEANS
 * "NOT GIVEN".
 */
public class Region implements Serializable {
    /**
     * SHARED BY ALL REGIONS. obtain() TAKES THE ENTRY AT INDEX 0 AND RETURNS NULL WHEN THE POOL IS
     * EMPTY, SO CALLERS MUST THEN CONSTRUCT ONE.
     */
    static volatile ObjectPool pool = new ObjectPool(); // POOL OF RECORD OBJECTS FOR REUSE
    
    // PRIVATE DATA
    private int bottom;
    private int left;
    private int right;
    private int top;
    private String name;
    private StringBuffer text = new StringBuffer();

    /**
     * DEFAULT CONSTRUCTOR
     */
    public Region() {
        left = -1;
        top = -1;
        right = -1;
        bottom = -1;
    } // END CONSTRUCTOR


    /**
     * DEEP-COPY CONSTRUCTOR
     */
    Region(Region source) {
        // PROTECT AGAINST NULLS
        if(source == null) {
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        }
        // COPY THE FIELDS FROM THE ARGUMENT
        this.text = new StringBuffer(source.text.toString());
        this.name = source.name;
        this.left = source.left;
        this.top = source.top;
        this.right = source.right;
        this.bottom = source.bottom;
    }
    
    /**
     * OBTAIN AN OBJECT FROM THE POOL
     */
    public static Region obtain() {
        // DECLS
        Region region = null;
        
        // CHECK FOR AVAILABLE OBJECTS IN THE POOL
        if(Region.pool.size() > 0) {
            // GET AN OBJECT FROM THE POOL
            region = (Region)Region.pool.get(0);
            // REMOVE THE OBJECT FROM THE POOL
            Region.pool.remove(0);
        } // END IF
        
        // RETURN THE REGION OBJECT
        return region;
    }
    
    /**
     * RESET THIS REGION
     */
    public final void reset() {
        // RESET THIS REGION
        this.left = -1;
        this.top = -1;
        this.right = -1;
        this.bottom = -1;
    } // END METHOD

    /**
     * CLEARS FIRST SO THE BUFFER HOLDS ONLY THE LATEST VALUE. A NULL VALUE IS STORED AS "null" BY
     * StringBuffer.append.
     */
    public final void setText(String value) {
        if(this.text.length() > 0) {
            this.text.setLength(0);
        }
        this.text.append(value);
    } // END METHOD

    public final void setName(String value) {
        // SET THE ATTRIBUTE
        this.name = value;
    } // END METHOD

    /**
     * A NULL VALUE LEAVES THE EDGE AS IT WAS, SO A MISSING ATTRIBUTE KEEPS -1. "12" GIVES 12.
     * "1.5" OR "" THROWS NumberFormatException.
     */
    public final void setLeft(String value) {
        if(value != null) {
            this.left = Integer.parseInt(value);
        }
    } // END METHOD

    public final void setTop(String value) {
        if(value != null) {
            this.top = Integer.parseInt(value);
        }
    } // END METHOD

    public final void setRight(String value) {
        if(value != null) {
            this.right = Integer.parseInt(value);
        }
    } // END METHOD

    public final void setBottom(String value) {
        if(value != null) {
            this.bottom = Integer.parseInt(value);
        }
    } // END METHOD

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // TEXT IS NOT MIXED IN, SO REGIONS THAT DIFFER ONLY IN TEXT GET THE SAME HASH.
        int hashcode = 23;
        hashcode = HashCodeBuilder.hashObject(hashcode,this.name);
        hashcode = HashCodeBuilder.hashInt(hashcode,this.left);
        hashcode = HashCodeBuilder.hashInt(hashcode,this.top);
        hashcode = HashCodeBuilder.hashInt(hashcode,this.right);
        hashcode = HashCodeBuilder.hashInt(hashcode,this.bottom);
        return hashcode;
    } // END METHOD

} // END CLASS
