/*
 * Runnable that samples memory figures from the service and from Android's Debug and Runtime APIs,
 * logs them through the service's logger, then fills a MemoryStats object and dispatches it as
 * JSON in a MEMORY_STATS_EVENT status event. The log lines are written on every run, but the event
 * goes out only when AndrosImpl returns an instance.
 */
package com.gardatix.mobile.net.android;

import android.os.Debug;

import com.gardatix.mobile.core3.Androsable;
import com.gardatix.mobile.core3.AndrosImpl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.DecimalFormat;

/**
 * Logs memory stats and dispatches them as a status event.
 */
class MemoryStatsReporter implements Runnable {

    final CresnetService service;

    MemoryStatsReporter(CresnetService service) {
        this.service = service;
    }

    @Override
    public void run() {

        // Groups digits with separators and shows no fraction digits, so 1048576 prints as
        // 1,048,576 in a locale that uses commas.
        DecimalFormat formatter = new DecimalFormat("###,###,###,###,###");

        long nativeHeapSize = Debug.getNativeHeapSize();
        long nativeHeapAllocated = Debug.getNativeHeapAllocatedSize();
        long nativeHeapFreeSize = Debug.getNativeHeapFreeSize();

        // The service's figure is logged and sent as is, with no unit conversion, while the
        // Runtime and native heap values below are in bytes.
        long totalRam = service.getTotalMemoryKb();

        service.log.info("Total system RAM: " + formatter.format(totalRam));
        service.log.info("Runtime MAX VM mem: " + formatter.format(Runtime.getRuntime().maxMemory()));
        service.log.info("Runtime total mem available: " + formatter.format(Runtime.getRuntime().totalMemory()));
        service.log.info("Runtime free mem available: " + formatter.format(Runtime.getRuntime().freeMemory()));

        service.log.info("Native heap size: " + formatter.format(nativeHeapSize));
        service.log.info("Native heap allocated: " + formatter.format(nativeHeapAllocated));
        service.log.info("Native heap free: " + formatter.format(nativeHeapFreeSize));

        // Dispatch event.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        MemoryStats stats = new MemoryStats();
        stats.totalRam = totalRam;
        stats.nativeHeapAllocated = nativeHeapAllocated;
        stats.nativeHeapFree = nativeHeapFreeSize;
        // lowMemory is set to false here and level is not assigned, so level serializes as 0.
        stats.lowMemory = false;

        // Without a controller instance the stats object is built but never dispatched.
        Androsable controller = AndrosImpl.getInstance();
        if (controller != null) {
            stats.appInForeground = controller.isAppInForeground();
            AndrosImpl.dispatchStatusEventAsync("MEMORY_STATS_EVENT", gson.toJson(stats));
        }
    }
}
