/*
 * Handles the app shutdown request from AIR. It dismisses the app notification once per
 * initialization, can press the back button, and schedules a ShutdownAppTask 30 seconds ahead. The
 * pending task is kept in the static shutdownTask, which every instance shares, so repeated calls
 * do not stack up tasks. cancelShutdownTask lets other code stop the task before it runs, and the
 * task clears the field itself when it ends. call returns null on every path.
 */
package com.gardatix.mobile.core3.fre.functions;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.gardatix.mobile.core3.AndrosApi;
import com.gardatix.mobile.core3.fre.AndrosObserver;
import com.gardatix.mobile.core3.fre.ExecutorHolder;
import com.gardatix.mobile.core3.fre.ExtensionContext;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ShutdownAppFunction implements FREFunction, AndrosObserver {

    final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("ShutdownApp");

    AndrosApi andros = null;

    /**
     * Static, so all instances share at most one pending shutdown. ShutdownAppTask sets it back to
     * null when it finishes, unless a newer task has replaced it.
     */
    static Future shutdownTask = null;

    public ShutdownAppFunction() {
    }

    /**
     * Only a task that has not finished is cancelled. cancel(false) does not interrupt a run that
     * has already started. A finished task's reference is left for ShutdownAppTask to clear.
     */
    public static void cancelShutdownTask() {

        // If there is already a shutdown task then cancel it.
        if( (shutdownTask != null) && (shutdownTask.isDone() == false) ) {
            shutdownTask.cancel(false);
            shutdownTask = null;
        }
    }

    /**
     * Android removes a notification only when both the tag and the id passed here match the ones
     * it was posted with.
     */
    private void dismissNotification(Activity activity) {
        NotificationManager mNotificationManager = (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);

        if( mNotificationManager != null ) {
            mNotificationManager.cancel("Gardatix", 5477);
        }
    }

    @Override
    public void onAndrosChanged(AndrosApi andros) {
        this.andros = andros;
    }

    @Override
    public FREObject call(FREContext context, FREObject[] args) {
        FREObject result = null;

        if( andros == null ) {
            log.error("The andros implementation is NULL, unable to call native functions");
            return result;
        }

        // Clearing the initialized flag limits the dismissal to once until InitializeFunction sets
        // the flag again. A context that is not an ExtensionContext skips this step.
        if( (InitializeFunction.isInitialized()) && ( context instanceof ExtensionContext)) {
            ExtensionContext ctx = (ExtensionContext) context;
            Activity activity = ctx.getActivity();
            dismissNotification(activity);
            InitializeFunction.setInitialized(false);
        }
        
        try {

            boolean exitApp = false;
            if( (args != null) && (args.length > 0) ) {
                FREObject arg = args[0];
                
                exitApp = arg.getAsBool();

                // A task that is already pending is kept, so a second call does not restart the
                // 30-second countdown. For example, calls at 0 s and at 10 s give a single run at
                // about 30 s.
                if( shutdownTask == null ) {
	                Runnable task = new ShutdownAppTask(this);
	                shutdownTask = ExecutorHolder.getExecutor().schedule(task, 30, TimeUnit.SECONDS);
                }

                // The back press happens at once and only when the argument is true. With false,
                // only the delayed shutdown is scheduled.
                if( exitApp ) {
                    andros.pressBackButton();
                }

            }else{
                // Without an argument nothing is scheduled, but the notification dismissal above
                // has already happened.
                log.error("Unable to process function, there were not enough arguments.");
            }


        }catch(IllegalStateException e) {
            log.error("An error occured while processing", e);
        }catch(Throwable e) {
            log.error("An error occured while processing", e);
        }

        // null is returned whatever happened, so AIR gets no success flag from this function.
        return null;
    }

}
