package com.gardatix.mobile.config;

/**
 * Assists in implementing {@link Object#hashCode()} methods.
 */
public final class HashCodeBuilder 
{

  /**
   * Every add multiplies the running hash by 37 first, so field order changes the result, and
   * overflow wraps silently. hashInt(23, 5) gives 23 * 37 + 5 = 856.
   */
  private static int mix(int i) {
    return i * 37;
  }

  /**
   * Adds a <code>long</code> to a <code>hashCode</code>.
   */
  public static int hashLong(int hashSoFar, long longValue) {
    // The high 32 bits are folded into the low ones before the value is truncated to int.
    return mix(hashSoFar) + (int)(longValue ^(longValue >>> 32));
  }
  
  /**
   * Adds an <code>int</code> to a <code>hashCode</code>.
   */
  public static int hashInt(int hashSoFar, int intValue) {
    return mix(hashSoFar) + intValue;
  }
  
  /**
   * Adds a <code>float</code> to a <code>hashCode</code>.
   */
  public static int hashFloat(int hashSoFar, float floatValue) {
    return hashInt(hashSoFar, Float.floatToIntBits(floatValue));
  }
  
  /**
   * Adds an Object to a <code>hashCode</code>, rejecting arrays.
   */
  public static int hashObject(int hashSoFar, Object obj) {
    if (obj == null) {
      return hashInt(hashSoFar, 0);
    } 
    // Arrays are refused because their hashCode depends on identity, not on content.
    if (isArray(obj)) {
      throw new IllegalArgumentException("Arrays are not supported");
    }
    return hashInt(hashSoFar, obj.hashCode());
  }
  
  /**
   * Adds a <code>boolean</code> to a <code>hashCode</code>.
   */
  public static int hashBoolean(int hashSoFar, boolean booleanValue) {
    return mix(hashSoFar) + (booleanValue ? 1 : 0);
  }
  
  /**
   * Checks if an object is an array.
   */
    private static boolean isArray(Object o) 
    {
      return o.getClass().isArray();
    }
}
