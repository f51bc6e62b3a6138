package com.gardatix.mobile.config;

import java.io.Serializable;

import lib.util.pool.ObjectPool;

/**
 * RECORD WITH FOUR CHILD LISTS: FONTS (ControlSettings), TEXTS (Text), IMAGES (Image) AND VIDEOS
 * (Node). EACH LIST IS CREATED ON THE FIRST ADD, SO ON A NEW INSTANCE ANY OF THEM MAY BE NULL.
 */
public class Resources implements Serializable {
  /**
   * obtain() TAKES THE ENTRY AT INDEX 0 OF THIS SHARED POOL AND RETURNS NULL WHEN THE POOL IS
   * EMPTY.
   */
  static volatile ObjectPool pool = new ObjectPool(); // POOL OF RECORD OBJECTS FOR REUSE

  // PRIVATE DATA
  private ObjectPool videos;
  private ObjectPool texts;
  private ObjectPool images;
  private ObjectPool fonts;
  private StringBuffer text = new StringBuffer();

  /**
   * DEFAULT CONSTRUCTOR
   */
  public Resources() {
  } // END CONSTRUCTOR


  /**
   * DEEP-COPY CONSTRUCTOR
   */
  Resources(Resources source) {
    // PROTECT AGAINST NULLS
    if ( source == null ) {
      // AFTER A COPY ALL FOUR LISTS ARE NON-NULL, EVEN WHERE THE SOURCE LIST WAS NULL. EACH
      // ELEMENT IS REBUILT THROUGH ITS OWN COPY CONSTRUCTOR, IN FONTS, TEXTS, IMAGES, VIDEOS
      // ORDER.
      throw new IllegalArgumentException("A null value was passed to the copy constructor");
    }
    // COPY THE FIELDS FROM THE ARGUMENT
    this.text = new StringBuffer(source.text.toString());
    // INSTANTIATE THE OBJECT
    this.fonts = new ObjectPool();
    // CHECK TO SEE IF THE SOURCE COLLECTION EXISTS BEFORE COPYING IT
    if ( source.fonts != null ) {
      int in_count;
      int in_i;
      // COPY THE ENTIRE ARRAY
      in_count = source.fonts.size();
      // EACH ELEMENT IS CAST TO ControlSettings, SO AN ELEMENT OF ANOTHER TYPE IN fonts THROWS
      // ClassCastException.
      for (in_i = 0; in_i < in_count; in_i++) {
        // ITERATIVELY ADD THE COPIES TO THIS ARRAY
        this.fonts.add(new ControlSettings((ControlSettings) source.fonts.get(in_i)));
      }
    } // END IF

    // INSTANTIATE THE OBJECT
    this.texts = new ObjectPool();
    // CHECK TO SEE IF THE SOURCE COLLECTION EXISTS BEFORE COPYING IT
    if ( source.texts != null ) {
      int in_count;
      int in_i;
      // COPY THE ENTIRE ARRAY
      in_count = source.texts.size();
      for (in_i = 0; in_i < in_count; in_i++) {
        // ITERATIVELY ADD THE COPIES TO THIS ARRAY
        this.texts.add(new Text((Text) source.texts.get(in_i)));
      }
    } // END IF

    // INSTANTIATE THE OBJECT
    this.images = new ObjectPool();
    // CHECK TO SEE IF THE SOURCE COLLECTION EXISTS BEFORE COPYING IT
    if ( source.images != null ) {
      int in_count;
      int in_i;
      // COPY THE ENTIRE ARRAY
      in_count = source.images.size();
      for (in_i = 0; in_i < in_count; in_i++) {
        // ITERATIVELY ADD THE COPIES TO THIS ARRAY
        this.images.add(new Image((Image) source.images.get(in_i)));
      }
    } // END IF

    // INSTANTIATE THE OBJECT
    this.videos = new ObjectPool();
    // CHECK TO SEE IF THE SOURCE COLLECTION EXISTS BEFORE COPYING IT
    if ( source.videos != null ) {
      int in_count;
      int in_i;
      // COPY THE ENTIRE ARRAY
      in_count = source.videos.size();
      for (in_i = 0; in_i < in_count; in_i++) {
        // ITERATIVELY ADD THE COPIES TO THIS ARRAY
        this.videos.add(new Node((Node) source.videos.get(in_i)));
      }
    } // END IF
  }

  /**
   * OBTAIN AN OBJECT FROM THE POOL
   */
  public static Resources obtain() {
    // DECLS
    Resources resources = null;

    // CHECK FOR AVAILABLE OBJECTS IN THE POOL
    if ( Resources.pool.size() > 0 ) {
      // GET AN OBJECT FROM THE POOL
      resources = (Resources) Resources.pool.get(0);
      // REMOVE THE OBJECT FROM THE POOL
      Resources.pool.remove(0);
    } // END IF

    // RETURN THE RESOURCES OBJECT
    return resources;
  }

  /**
   * FREE THE CHILD OBJECTS OF THESE RESOURCES
   */
  public final void clear() {
    // REMOVE THE CHILD OBJECTS
    if ( this.fonts != null ) {
      // DELETE THE CHILDREN
      this.fonts.clear();
    } // END IF
    // clear EMPTIES THE LISTS BUT KEEPS THEM, SO A LIST THAT EXISTED IS NOW NON-NULL AND EMPTY.
    // TEXT IS NOT TOUCHED.
    if ( this.texts != null ) {
      // DELETE THE CHILDREN
      this.texts.clear();
    } // END IF
    if ( this.images != null ) {
      // DELETE THE CHILDREN
      this.images.clear();
    } // END IF
    if ( this.videos != null ) {
      // DELETE THE CHILDREN
      this.videos.clear();
    } // END IF
  } // END METHOD

  /**
   * DUPLICATES ARE NOT CHECKED. ADDING THE SAME OBJECT TWICE STORES IT TWICE.
   */
  public final void addFont(ControlSettings value) {
    // INSURE THAT THE OBJECT POINTER HAS BEEN INSTANTIATED
    if ( this.fonts == null ) {
      this.fonts = new ObjectPool();
    } // END IF
    // ADD THE OBJECT TO THE INSTANCE COLLECTION
    this.fonts.add(value);
  } // END METHOD

  public final void addImage(Image value) {
    // INSURE THAT THE OBJECT POINTER HAS BEEN INSTANTIATED
    if ( this.images == null ) {
      this.images = new ObjectPool();
    } // END IF
    // ADD THE OBJECT TO THE INSTANCE COLLECTION
    this.images.add(value);
  } // END METHOD

  public final void addText(Text value) {
    // INSURE THAT THE OBJECT POINTER HAS BEEN INSTANTIATED
    if ( this.texts == null ) {
      this.texts = new ObjectPool();
    } // END IF
    // ADD THE OBJECT TO THE INSTANCE COLLECTION
    this.texts.add(value);
  } // END METHOD

  public final void addVideo(Node value) {
    // INSURE THAT THE OBJECT POINTER HAS BEEN INSTANTIATED
    if ( this.videos == null ) {
      this.videos = new ObjectPool();
    } // END IF
    // ADD THE OBJECT TO THE INSTANCE COLLECTION
    this.videos.add(value);
  } // END METHOD

  public final void setText(String value) {
    if ( this.text.length() > 0 ) {
      this.text.setLength(0);
    }
    this.text.append(value);
  } // END METHOD

  /**
   * AT MOST ONE ENTRY IS REMOVED PER CALL. A VALUE NOT FOUND, OR A LIST NOT YET CREATED, LEAVES
   * EVERYTHING UNCHANGED.
   */
  public final void removeFont(ControlSettings value) {
    // DECLS
    int index;

    // QUICK EXIT FOR NULL REFERENCE
    if ( this.fonts != null ) {
      // LOCATE THE OBJECT IN THE COLLECTION
      index = this.fonts.indexOf(value, false);
      if ( index > -1 ) {
        // REMOVE THE OBJECT AT THE FOUND INDEX
        this.fonts.remove(index);
      } // END IF
    } // END IF
  } // END FUNCTION

  public final void removeImage(Image value) {
    // DECLS
    int index;

    // QUICK EXIT FOR NULL REFERENCE
    if ( this.images != null ) {
      // LOCATE THE OBJECT IN THE COLLECTION
      index = this.images.indexOf(value, false);
      if ( index > -1 ) {
        // REMOVE THE OBJECT AT THE FOUND INDEX
        this.images.remove(index);
      } // END IF
    } // END IF
  } // END FUNCTION

  public final void removeText(Text value) {
    // DECLS
    int index;

    // QUICK EXIT FOR NULL REFERENCE
    if ( this.texts != null ) {
      // LOCATE THE OBJECT IN THE COLLECTION
      index = this.texts.indexOf(value, false);
      if ( index > -1 ) {
        // REMOVE THE OBJECT AT THE FOUND INDEX
        this.texts.remove(index);
      } // END IF
    } // END IF
  } // END FUNCTION

  public final void removeVideo(Node value) {
    // DECLS
    int index;

    // QUICK EXIT FOR NULL REFERENCE
    if ( this.videos != null ) {
      // LOCATE THE OBJECT IN THE COLLECTION
      index = this.videos.indexOf(value, false);
      if ( index > -1 ) {
        // REMOVE THE OBJECT AT THE FOUND INDEX
        this.videos.remove(index);
      } // END IF
    } // END IF
  } // END FUNCTION

  /**
   * @see java.lang.Object#hashCode()
   */
  @Override
  public int hashCode() {
    int in_i;
    int in_count;
    // HASHES EVERY CHILD IN FONTS, TEXTS, IMAGES, VIDEOS ORDER. TEXT IS NOT INCLUDED. A NULL LIST
    // AND AN EMPTY LIST ADD NOTHING, SO THEY HASH THE SAME.
    int hashcode = 23;
    if ( this.fonts != null ) {
      in_count = this.fonts.size();
      for (in_i = 0; in_i < in_count; in_i++) {
        hashcode = HashCodeBuilder.hashObject(hashcode, this.fonts.get(in_i));
      }
    }
    if ( this.texts != null ) {
      in_count = this.texts.size();
      for (in_i = 0; in_i < in_count; in_i++) {
        hashcode = HashCodeBuilder.hashObject(hashcode, this.texts.get(in_i));
      }
    }
    if ( this.images != null ) {
      in_count = this.images.size();
      for (in_i = 0; in_i < in_count; in_i++) {
        hashcode = HashCodeBuilder.hashObject(hashcode, this.images.get(in_i));
      }
    }
    if ( this.videos != null ) {
      in_count = this.videos.size();
      for (in_i = 0; in_i < in_count; in_i++) {
        hashcode = HashCodeBuilder.hashObject(hashcode, this.videos.get(in_i));
      }
    }
    return hashcode;
  } // END METHOD

} // END CLASS
