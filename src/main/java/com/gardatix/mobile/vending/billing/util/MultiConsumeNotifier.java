/*
 * Runnable posted by ConsumeTask that reports every purchase together with its matching result to
 * the task's multi-purchase listener on the handler's thread.
 */
package com.gardatix.mobile.vending.billing.util;

import java.util.List;

/**
 * Listener/callback to notify client when several purchases are consumed.
 */
class MultiConsumeNotifier implements Runnable {

    private final ConsumeTask owner;
    /**
     * This list holds the IabResult objects; the purchases themselves come from owner.purchases.
     */
    private final List purchases;

    MultiConsumeNotifier(ConsumeTask owner, List purchases) {
        this.owner = owner;
        this.purchases = purchases;
    }

    @Override
    public void run() {
        owner.multiListener.onConsumeMultiFinished(owner.purchases, purchases);
    }
}
