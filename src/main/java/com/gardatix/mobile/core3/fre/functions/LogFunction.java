/*
 * Forwards a log entry from ActionScript to AndrosApi.log: two integers from the first two
 * arguments and a message string from the third. Without the AndrosApi instance from
 * onAndrosChanged it returns null. Otherwise it returns true once log is called, and false when
 * fewer than three arguments are given.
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

public class LogFunction
  implements FREFunction, AndrosObserver
{
  final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("Log");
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
      logger.error("The andros implementation is NULL, unable to call native functions");
      return result;
    }
    try
    {
      result = FREObject.newObject(false);
      if ((args != null) && (args.length > 2))
      {
        // The arguments are read in the order 0, 1, 2, and a type mismatch in any of them skips
        // the log call and returns false. For example, [1, 2, "x"] calls log(1, 2, "x").
        this.theAndros.log(args[0].getAsInt(), args[1].getAsInt(), args[2].getAsString());
        result = FREObject.newObject(true);
      }
      return result;
    }
    catch (IllegalStateException e)
    {
      logger.error("An error occured while processing", e);
    }
    catch (FRETypeMismatchException e)
    {
      logger.error("An error occured while processing", e);
    }
    catch (FREInvalidObjectException e)
    {
      logger.error("An error occured while processing", e);
    }
    catch (FREWrongThreadException e)
    {
      logger.error("An error occured while processing", e);
    }
    catch (Throwable e)
    {
      logger.error("An error occured while processing", e);
    }
    return result;
  }
}
