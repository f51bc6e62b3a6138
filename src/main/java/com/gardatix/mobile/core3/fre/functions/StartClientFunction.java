/*
 * Connects to a control system on a background thread. call submits a StartClientTask carrying the
 * id to the shared executor, and that task calls connectToControlSystem and then clears
 * clientTask. Because clientTask belongs to each instance, one function object has at most one
 * connection attempt in flight. call returns true when it submits a task or finds one pending,
 * false for missing arguments or errors, and null without an AndrosApi.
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
import com.gardatix.mobile.core3.fre.ExecutorHolder;

import java.util.concurrent.Future;

public class StartClientFunction implements FREFunction, AndrosObserver {

    final org.slf4j.Logger log = org.slf4j.LoggerFactory.getLogger("StartClient");

    AndrosApi andros = null;

    /**
     * call sets this on the AIR thread, and StartClientTask clears it on the executor thread.
     */
    Future clientTask = null;

    public StartClientFunction() {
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

        try {
            result = FREObject.newObject(false);

            if( (args == null) || (args.length <=0) ) {
                return result;
            }

            // A finished Future still held here is dropped so that a new task can start. Normally
            // StartClientTask's finally block clears the field itself.
            if( (clientTask != null) && (clientTask.isDone()) ) {
                clientTask = null;
                log.debug("Cleaned up finished thread who's finally block did not execute");
            }

            // While a task is pending, the id argument is not read. For example, a call with id 3
            // during a running connect to id 2 returns true but does not connect to 3.
            if( clientTask == null ) {
	            int systemId = args[0].getAsInt();

	            Runnable task = new StartClientTask(this, systemId);
                clientTask = ExecutorHolder.getExecutor().submit(task);
            }

            // true is returned even when no new task was submitted.
            result = FREObject.newObject(true);

        }catch(IllegalStateException e) {
            log.error("An error occured while processing", e);
        }catch(FREWrongThreadException e) {
            log.error("An error occured while processing", e);
        }catch(FRETypeMismatchException e) {
            log.error("An error occured while processing", e);
        }catch(FREInvalidObjectException e) {
            log.error("An error occured while processing", e);
        }catch(Throwable e) {
            log.error("An error occured while processing", e);
        }

        return result;
    }

}
