package com.gardatix.mobile.config;

/**
 * Receives each fully parsed child object from a sub-parser.
 */
public interface ObjectSink 
{

  /**
   * Once a sub-element has been parsed completely, the parser
   * will call the accept method for child notification.
   */
  public void accept(Object obj);
}
