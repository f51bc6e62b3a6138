/*
 * Loads SIP settings from AndrosApi and copies them into a new ActionScript object, setting one
 * property for each SipSettings field. Without the AndrosApi instance from onAndrosChanged, or
 * when loadSIPSettings returns null, call returns null instead of an object. The port values are
 * passed on as strings, in the form SipSettings stores them.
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

public class LoadSipSettingsFunction
  implements FREFunction, AndrosObserver
{
  final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("LoadSIPSettings");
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
      SipSettings sipSettings = this.theAndros.loadSIPSettings();
      if (sipSettings != null)
      {
        // The object is created with no constructor arguments. The property names below must match
        // the ActionScript class, and several differ from the Java getters; for example
        // getServerAddress feeds sipServerAddress.
        result = FREObject.newObject("com.gardatix.andros.ext.SipSettings", null);
        // If any setProperty throws, the catch blocks fall through and return this partly filled
        // object, not null.
        result.setProperty("sipExtension", FREObject.newObject(sipSettings.getSipExtension()));
        result.setProperty("displayName", FREObject.newObject(sipSettings.getDisplayName()));
        result.setProperty("sipServerAddress", FREObject.newObject(sipSettings.getServerAddress()));
        result.setProperty("sipServerPort", FREObject.newObject(sipSettings.getServerPort()));
        result.setProperty("sipServerUserName", FREObject.newObject(sipSettings.getServerUserName()));
        result.setProperty("sipServerUserPassword", FREObject.newObject(sipSettings.getServerUserPassword()));
        result.setProperty("sipPagingGroups", FREObject.newObject(sipSettings.getPagingGroups()));
        result.setProperty("sipLocalPort", FREObject.newObject(sipSettings.getLocalPort()));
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
