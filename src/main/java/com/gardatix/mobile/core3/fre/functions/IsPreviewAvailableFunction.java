/*
 * Answers whether a preview is available for the control system whose integer id is the first
 * argument. The id is resolved through AndrosApi.getControlSystemConfig, and the config found is
 * passed to isPreviewAvailableFor. Without the AndrosApi instance from onAndrosChanged, call
 * returns null.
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

public class IsPreviewAvailableFunction
  implements FREFunction, AndrosObserver
{
  final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("IsPreviewAvailable");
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
      // A missing or null first argument gives false without any lookup.
      if ((args != null) && (args.length > 0) && (args[0] != null))
      {
        ControlSystemConfig controlSystemConfig = this.theAndros.getControlSystemConfig(args[0].getAsInt());
        if (controlSystemConfig != null) {
          result = FREObject.newObject(this.theAndros.isPreviewAvailableFor(controlSystemConfig));
        } else {
          // The id is read a second time only to log it, and an unknown id also returns false.
          logger.error("No control system record was found for id = " + args[0].getAsInt());
        }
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
    // This line is reached after an exception: it returns the false object if that was already
    // built, and null otherwise.
    return result;
  }
}
