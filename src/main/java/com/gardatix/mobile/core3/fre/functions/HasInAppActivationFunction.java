/*
 * Tells ActionScript whether AndrosApi reports the fixed purchase id below as bought. The
 * AndrosApi instance comes through onAndrosChanged, and before it arrives call logs an error and
 * returns null.
 */
package com.gardatix.mobile.core3.fre.functions;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;

public class HasInAppActivationFunction
  implements FREFunction, AndrosObserver
{
  final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("HasInAppActivation");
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
      // The false object is built first, so if hasPurchased or the second newObject throws, the
      // caller still gets false rather than null.
      result = FREObject.newObject(false);
      result = FREObject.newObject(this.theAndros.hasPurchased("beta.paid.version"));
      return result;
    }
    catch (IllegalStateException e)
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
    return result;
  }
}
