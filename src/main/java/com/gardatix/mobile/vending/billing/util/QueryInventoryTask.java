/*
 * Runnable that queries the inventory through IabHelper, optionally with SKU details and extra
 * SKUs, clears the helper's async flag, then posts an InventoryResultNotifier to the handler with
 * the result and inventory.
 */
package com.gardatix.mobile.vending.billing.util;

import android.os.Handler;

import java.util.List;

/**
 * Task runs asynchronously to query In-App Billing products.
 */
class QueryInventoryTask implements Runnable {

    final IabHelper helper;
    final boolean querySkuDetails;
    final List moreSkus;
    final Handler handler;
    final IabHelper.QueryInventoryFinishedListener listener;

    QueryInventoryTask(
            IabHelper helper, boolean querySkuDetails, List moreSkus,
            Handler handler, IabHelper.QueryInventoryFinishedListener listener) {

        this.helper = helper;
        this.querySkuDetails = querySkuDetails;
        this.moreSkus = moreSkus;
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public void run() {
        // Starts as the success result and is replaced by the exception's result if the query
        // throws IabException, in which case inventory stays null.
        IabResult result = new IabResult(0, "Inventory refresh successful.");

        Inventory inventory = null;

        try {
            inventory = helper.queryInventory(querySkuDetails, moreSkus);
        } catch (IabException ex) {
            result = ex.getResult();
        }

        // Runs whether or not the query failed, and before the listener is notified.
        helper.flagEndAsync();
        handler.post(new InventoryResultNotifier(this, result, inventory));
    }
}
