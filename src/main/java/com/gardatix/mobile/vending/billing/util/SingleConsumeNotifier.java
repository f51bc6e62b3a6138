/*
 * Runnable posted by ConsumeTask that reports the first purchase and its result to the
 * single-purchase listener on the handler's thread.
 */
package com.gardatix.mobile.vending.billing.util;

import java.util.List;

/**
 * Callback to notify client(s) when a purchase is consumed.
 */
class SingleConsumeNotifier implements Runnable {

    private final ConsumeTask owner;
    private final List purchases;

    SingleConsumeNotifier(ConsumeTask owner, List purchases) {
        this.owner = owner;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        // Only index 0 is read, so with several purchases the rest are not reported here, and an
        // empty list would throw.
        owner.singleListener.onConsumeFinished(
                (Purchase) owner.purchases.get(0), (IabResult) purchases.get(0));
    }
}
