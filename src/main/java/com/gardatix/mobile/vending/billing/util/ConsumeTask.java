/*
 * Runnable that consumes each purchase in order through the IabHelper, collecting one IabResult
 * per purchase, then ends the helper's async flag and posts notifier runnables to the handler.
 * SingleConsumeNotifier and MultiConsumeNotifier read this task's fields back, pairing purchases
 * and results by index.
 */
package com.gardatix.mobile.vending.billing.util;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

/**
 * Task runs asynchronously to consume In-App Billing purchases.
 */
class ConsumeTask implements Runnable {

    final IabHelper helper;
    final List purchases;
    final IabHelper.OnConsumeFinishedListener singleListener;
    final Handler handler;
    final IabHelper.OnConsumeMultiFinishedListener multiListener;

    ConsumeTask(
            IabHelper helper,
            List purchases,
            IabHelper.OnConsumeFinishedListener singleListener,
            Handler handler,
            IabHelper.OnConsumeMultiFinishedListener multiListener) {

        this.helper = helper;
        this.purchases = purchases;
        this.singleListener = singleListener;
        this.handler = handler;
        this.multiListener = multiListener;
    }

    @Override
    public void run() {

        List results = new ArrayList();
        // An IabException does not stop the loop; its result takes that purchase's slot, so
        // results.get(i) matches purchases.get(i).
        for (Object object : purchases) {
            Purchase purchase = (Purchase) object;

            try {
                helper.consume(purchase);
                results.add(new IabResult(
                        0,
                        "Successful consume of sku " + purchase.getSku()));
            } catch (IabException ex) {
                results.add(ex.getResult());
            }
        }

        // Called before any listener is posted, so by the time a listener runs the helper has
        // already been told the async operation ended.
        helper.flagEndAsync();

        // Both listeners may be set; each then gets its own posted notifier sharing the same
        // results list.
        if (singleListener != null) {
            handler.post(new SingleConsumeNotifier(this, results));
        }

        if (multiListener != null) {
            handler.post(new MultiConsumeNotifier(this, results));
        }
    }
}
