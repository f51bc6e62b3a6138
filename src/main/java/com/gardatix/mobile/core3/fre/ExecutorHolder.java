/*
 * Holds one process-wide single-threaded scheduled executor, created when the class loads, so
 * every task queued through getExecutor runs on that same thread, one at a time.
 */
package com.gardatix.mobile.core3.fre;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class ExecutorHolder {
	private static ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
	
	public static ScheduledExecutorService getExecutor() {
		return executor;
	}
}
