/*
 * Passes a join id and an integer value from ActionScript to AndrosApi.sendReservedJoin, and
 * returns whether the send was attempted. The AndrosApi instance arrives through onAndrosChanged.
 * Until it does, call logs an error and returns null without reading its arguments.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREInvalidObjectException;
import com.adobe.fre.FREObject;
import com.adobe.fre.FRETypeMismatchException;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class AnalogResJoinInFunction
  implements FREFunction, AndrosObserver
{
  final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("AnalogResJoinIn");
  /**
   * Stays null until onAndrosChanged runs, and each later notification replaces it.
   */
  private AndrosApi theAndros = null;
  
  @Override
  public void onAndrosChanged(AndrosApi andros)
  {
    this.theAndros = andros;
  }
  
  @Override
  public FREObject call(FREContext context, FREObject[] args)
  {
    FREObject result = null;
    if (this.theAndros == null) {
      this.logger.error("The andros implementation is NULL, unable to call native functions");
      return result;
    }
    try
    {
      result = FREObject.newObject(false);
      // Both values must be present, and any extra arguments are ignored. With args [12, 500] this
      // sends join 12 the value 500 and returns true. With one argument it returns false and sends
      // nothing.
      if ((args != null) && (args.length > 1))
      {
        int joinId = args[0].getAsInt();
        int value = args[1].getAsInt();
        this.theAndros.sendReservedJoin(joinId, value);
        result = FREObject.newObject(true);
      }
      return result;
    }
    catch (IllegalStateException e)
    {
      this.logger.error("An error occured while processing", e);
    }
    catch (FRETypeMismatchException e)
    {
      this.logger.error("An error occured while processing", e);
    }
    catch (FREInvalidObjectException e)
    {
      this.logger.error("An error occured while processing", e);
    }
    catch (FREWrongThreadException e)
    {
      this.logger.error("An error occured while processing", e);
    }
    catch (Throwable e)
    {
      this.logger.error("An error occured while processing", e);
    }
    // This line is reached only after an exception: it returns the false object if that was
    // already built, or null if building it failed.
    return result;
  }
}
