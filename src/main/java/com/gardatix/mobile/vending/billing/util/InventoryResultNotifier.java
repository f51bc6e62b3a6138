/*
 * Runnable posted by QueryInventoryTask to its handler, which hands the query's result and
 * inventory to the task's listener on the handler's thread.
 */
package com.gardatix.mobile.vending.billing.util;

/**
 * Callback to notify client of available In-App Billing products.
 */
class InventoryResultNotifier implements Runnable {

    private final QueryInventoryTask owner;
    private final IabResult result;
    private final Inventory inventory;

    InventoryResultNotifier(QueryInventoryTask owner, IabResult result, Inventory inventory) {
        this.owner = owner;
        this.result = result;
        this.inventory = inventory;
    }

    @Override
    public void run() {
        // inventory is null when the query threw, so the listener must check the result first.
        owner.listener.onQueryInventoryFinished(result, inventory);
    }
}
