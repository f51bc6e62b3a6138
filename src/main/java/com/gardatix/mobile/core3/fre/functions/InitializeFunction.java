/*
 * Starts the native Andros layer when ActionScript calls initialize. The first call made on an
 * ExtensionContext posts an ongoing notification that opens SettingsActivity. Each call with at
 * least three arguments on an ExtensionContext then gets an AndrosApi from AndrosStarter and
 * cancels any pending shutdown. It queues an InitializeTask on the shared executor when native
 * code is missing and no task is pending, then hands the AndrosApi to the context.
 */
package com.gardatix.mobile.core3.fre.functions;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.app.NotificationCompat;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.adobe.fre.FREWrongThreadException;
import com.gardatix.mobile.android.SettingsActivity;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.AndrosStarter;
import com.gardatix.mobile.core3.fre.ExecutorHolder;
import com.gardatix.mobile.core3.fre.ExtensionContext;

import java.util.concurrent.Future;

public class InitializeFunction
  implements FREFunction
{
  /**
   * Static and volatile, so it is shared across instances and threads. It gates only the
   * notification, not the Andros startup.
   */
  private static volatile boolean initialized = false;
  /**
   * Holds the pending native setup task from its submission until InitializeTask's finally block
   * clears it. While it is set, no second task is queued.
   */
  Future initTask = null;
  final org.slf4j.Logger logger = org.slf4j.LoggerFactory.getLogger("Initialize");

  private void showNotification(Activity activity)
  {
	  Resources resources = activity.getResources();
	  NotificationManager notificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);
	  if ((notificationManager != null) && (resources != null))
	  {
		  // getIdentifier returns 0 when no such resource exists, so a 0 here triggers a second
		  // lookup under another package name. If both lookups miss, iconId stays 0.
		  int iconId = resources.getIdentifier("com.gardatix.mobile.core3:drawable/gardatix_android_notification_icon", null, null);
		  if (iconId == 0) {
			  iconId = resources.getIdentifier("air.com.gardatix.seawolf:drawable/gardatix_android_notification_icon", null, null);
		  }
		  Intent intent = new Intent(activity, SettingsActivity.class);
		  intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		  postNotification(notificationManager, activity, intent, iconId);
	  }
  }

  private static void postNotification(NotificationManager notificationManager, Activity activity, Intent intent, int iconId)
  {
	  PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, 0);
	  notificationManager.notify("Gardatix", 5477, new NotificationCompat.Builder(activity).setSmallIcon(iconId).setContentTitle("Gardatix Pyng").setOngoing(true).setContentText("Tap to show advanced settings").setContentIntent(contentIntent).build());
  }

  public static void setInitialized(boolean initialized) { InitializeFunction.initialized = initialized; }

  public static boolean isInitialized() { return initialized;    }

  @Override
  public FREObject call(FREContext context, FREObject[] args)
  {
    // The notification comes before the argument checks, so even a call with too few arguments
    // marks the process initialized.
    if ((!initialized) && ((context instanceof ExtensionContext)))
    {
      showNotification(((ExtensionContext)context).getActivity());
      initialized = true;
    }

    FREObject result = null;
    try
    {
      result = FREObject.newObject(false);
      // Three strings are read below.
      if ((args != null) && (args.length > 2))
      {
        if ((context instanceof ExtensionContext))
        {
          ExtensionContext extensionContext = (ExtensionContext)context;
          AndrosApi andros = AndrosStarter.startAndros(extensionContext, extensionContext.getActivity().getApplicationContext());
          String versionLabel = args[0].getAsString();
          String sgVersionLabel = args[1].getAsString();
          String fullVersionNumber = args[2].getAsString();
          // The strings are read before the shutdown task is cancelled. A failed read therefore
          // leaves any pending shutdown in place and the context without an AndrosApi.
          ShutdownAppFunction.cancelShutdownTask();
          if ((!andros.isNativeCodeCreated()) && (this.initTask == null))
          {
            this.initTask = ExecutorHolder.getExecutor().submit(new InitializeTask(this, andros, versionLabel, sgVersionLabel, fullVersionNumber));
          }
          // This does not wait for the queued task, so true can be returned while createNative is
          // still running on the executor.
          extensionContext.setAndros(andros);
          result = FREObject.newObject(true);
        }
      }
      else
        logger.error("There are not enough arguments for this method, we expect three");
    }
    catch (IllegalStateException e)
    {
    	logger.error("An error occured while processing", e);
    }catch (FREWrongThreadException e)
    {
    	logger.error("An error occured while processing", e);
    }catch (Throwable e)
    {
    	logger.error("An error occured while processing", e);
    }

    return result;
  }

}
