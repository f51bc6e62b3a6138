package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * RECORD FOR A PROJECT. ID AND ORDER USE -1 FOR "NOT SET", AND SOURCES MAY BE NULL.
 */
public class Project implements Serializable {
    /**
     * acquire() TAKES THE ENTRY AT INDEX 0 OF THIS SHARED POOL AND RETURNS NULL WHEN THE POOL IS
     * EMPTY.
     */
    static volatile ObjectPool pool = new ObjectPool(); // POOL OF RECORD OBJECTS FOR REUSE
    
    // PRIVATE DATA
    private long id;
    private String name;
    private int order;
    private Sources sources;
    private StringBuffer text = new StringBuffer();

    /**
     * DEFAULT CONSTRUCTOR
     */
    public Project() {
        id = -1;
        order = -1;
    } // END CONSTRUCTOR


    /**
     * DEEP-COPY CONSTRUCTOR
     */
    Project(Project source) {
        // PROTECT AGAINST NULLS
        if(source == null) {
            throw new IllegalArgumentException("A null value was passed to the copy constructor");
        }
        // COPY THE FIELDS FROM THE ARGUMENT
        this.text = new StringBuffer(source.text.toString());
        // THE NAME STRING IS SHARED. THE TEXT GETS A NEW BUFFER, AND SOURCES IS REBUILT THROUGH
        // ITS OWN COPY CONSTRUCTOR. A NULL SOURCES STAYS NULL.
        this.id = source.id;
        this.name = source.name;
        this.order = source.order;
        // CHECK TO SEE IF THIS OBJECT EXISTS BEFORE RECREATING IT
        if(source.sources != null) {
            // INSTANTIATE THE OBJECT
            this.sources = new Sources(source.sources);
        } // END IF
    }
    
    /**
     * OBTAIN AN OBJECT FROM THE POOL
     */
    public static Project acquire() {
        // DECLS
        Project project = null;
        
        // CHECK FOR AVAILABLE OBJECTS IN THE POOL
        if(Project.pool.size() > 0) {
            // GET AN OBJECT FROM THE POOL
            project = (Project)Project.pool.get(0);
            // REMOVE THE OBJECT FROM THE POOL
            Project.pool.remove(0);
        } // END IF
        
        // RETURN THE PROJECT OBJECT
        return project;
    }
    
    /**
     * FREE THE RESOURCES ASSOCIATED WITH THIS PROJECT
     */
    public final void clear() {
        // RESET THE IDENTIFIERS
        this.id = -1;
        // ONLY THE IDENTIFIERS AND THE CHILD ARE RESET. NAME AND TEXT KEEP THEIR VALUES.
        this.order = -1;
        // REMOVE THE CHILD OBJECTS
        this.sources = null;
    } // END METHOD

    public final void setSources(Sources value) {
        this.sources = value;
    } // END METHOD

    public final void setText(String value) {
        if(this.text.length() > 0) {
            this.text.setLength(0);
        }
        this.text.append(value);
    } // END METHOD

    /**
     * A NULL VALUE LEAVES THE ID AS IT WAS. "42" GIVES 42L. TEXT OUTSIDE THE long RANGE, OR NOT A
     * NUMBER, THROWS NumberFormatException.
     */
    public final void setId(String value) {
        if(value != null) {
            // SET THE IDENTIFIER
            this.id = Long.parseLong(value);
        }
    } // END METHOD

    public final long getId() {
        return this.id;
    } // END METHOD

    public final void setName(String value) {
        // SET THE ATTRIBUTE
        this.name = value;
    } // END METHOD

    public final String getName() {
        return this.name;
    } // END METHOD

    /**
     * A NULL VALUE LEAVES THE ORDER AS IT WAS. OTHERWISE THE VALUE IS PARSED AS AN int AND MAY
     * THROW NumberFormatException.
     */
    public final void setOrder(String value) {
        if(value != null) {
            // SET THE ORDER
            this.order = Integer.parseInt(value);
        }
    } // END METHOD

    public final int getOrder() {
        return this.order;
    } // END METHOD

    public final Sources getSources() {
        return this.sources;
    } // END METHOD

    /** THE "FileName" ATTRIBUTE: THE PROJECT ARCHIVE'S NAME. */
    public final String getFileName() {
        return this.name;
    } // END METHOD

    /** THE "Build" ATTRIBUTE. */
    public final long getBuild() {
        return this.id;
    } // END METHOD

    /** THE "Size" ATTRIBUTE: THE PROJECT ARCHIVE'S SIZE IN BYTES. */
    public final int getFileSize() {
        return this.order;
    } // END METHOD

    /** THE MANIFEST CARRIES NO CHECKSUM; A CHANGED PROJECT HAS A NEW BUILD. */
    public final long getChecksum() {
        return this.id;
    } // END METHOD

    /** THE BUILD, AS THE PROJECT'S VERSION. */
    public final long getVersion() {
        return this.id;
    } // END METHOD

    /**
     * @see java.lang.Object#hashCode()
     */
    @Override
    public int hashCode() {
        // ID, NAME, ORDER AND SOURCES FEED THE HASH. TEXT DOES NOT.
        int hashcode = 23;
        hashcode = HashCodeBuilder.hashLong(hashcode,this.id);
        hashcode = HashCodeBuilder.hashObject(hashcode,this.name);
        hashcode = HashCodeBuilder.hashInt(hashcode,this.order);
        hashcode = HashCodeBuilder.hashObject(hashcode,this.sources);
        return hashcode;
    } // END METHOD

} // END CLASS
