/*
 * Holds one reserved join message for readers of ReservedJoinData. The constructor sets every
 * value and there are no setters, but the fields are visible to the whole package.
 */
package com.gardatix.mobile.core3.fre.functions;

public class ReservedJoin implements ReservedJoinData
{
  /**
   * The value and message-boundary fields are boxed, so each may be null, and nothing here ties
   * which of them are set to type.
   */
  Integer analogValue;
  Boolean digitalValue;
  Boolean endOfMessage;
  int joinId;
  String serialValue;
  Boolean starOfMessage;
  long subSlotId;
  int type;
  
  /**
   * Stores each argument as given, with no checks, and the getters return nulls unchanged.
   */
  public ReservedJoin(int type, long subSlotId, int joinId, Integer analogValue, Boolean digitalValue, String serialValue, Boolean starOfMessage, Boolean endOfMessage)
  {
    this.type = type;
    this.subSlotId = subSlotId;
    this.joinId = joinId;
    this.analogValue = analogValue;
    this.digitalValue = digitalValue;
    this.serialValue = serialValue;
    this.starOfMessage = starOfMessage;
    this.endOfMessage = endOfMessage;
  }
  
  @Override
  public Integer getAnalogValue()
  {
    return this.analogValue;
  }
  
  @Override
  public Boolean getDigitalValue()
  {
    return this.digitalValue;
  }
  
  @Override
  public Boolean getEndOfMessage()
  {
    return this.endOfMessage;
  }
  
  @Override
  public int getJoinId()
  {
    return this.joinId;
  }
  
  @Override
  public String getSerialValue()
  {
    return this.serialValue;
  }
  
  @Override
  public Boolean getStarOfMessage()
  {
    return this.starOfMessage;
  }
  
  @Override
  public long getSubSlotId()
  {
    return this.subSlotId;
  }
  
  @Override
  public int getType()
  {
    return this.type;
  }
}
