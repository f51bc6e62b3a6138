package com.gardatix.mobile.core3;

/**
 * The native bridge as its callers take it: the full AndrosApi, and Androsable for the service.
 */
public interface Background2 extends AndrosApi, Androsable {
}
