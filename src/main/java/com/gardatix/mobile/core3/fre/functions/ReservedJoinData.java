/*
 * A read-only view of a reserved join message. Its value and boundary getters return boxed types,
 * so callers must handle null.
 */
package com.gardatix.mobile.core3.fre.functions;

public abstract interface ReservedJoinData
{
  public abstract Integer getAnalogValue();
  
  public abstract Boolean getDigitalValue();
  
  public abstract Boolean getEndOfMessage();
  
  public abstract int getJoinId();
  
  public abstract String getSerialValue();
  
  public abstract Boolean getStarOfMessage();
  
  public abstract long getSubSlotId();
  
  public abstract int getType();
}
