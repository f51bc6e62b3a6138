package com.gardatix.mobile.net.android;

/**
 * Memory usage data, serialized to JSON for the memory stats event.
 */
public class MemoryStats {
    /**
     * Gson writes these fields by name as the event's JSON keys.
     */
    long totalRam;
    long nativeHeapAllocated;
    long nativeHeapFree;
    boolean lowMemory;
    boolean appInForeground;
    int level;
}
