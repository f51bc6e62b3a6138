package com.gardatix.mobile.net.android;

/**
 * Receives each ServiceState change together with a free-text remark.
 */
public interface StateChangeListener {
    /**
     * State change callback.
     * @param state new state.
     * @param remark context/description.
     */
    void onStateChanged(ServiceState state, String remark);
}
