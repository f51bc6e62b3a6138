/*
 * Receives the result of the purchase flow that InAppBillingActivity starts and reuses
 * verifyPurchase from DefaultInventoryListener. A verified purchase is saved through AndrosApi,
 * and a failed flow closes the host activity.
 */
package com.gardatix.mobile.core3;

import android.app.Activity;

import com.gardatix.mobile.vending.billing.util.IabHelper;
import com.gardatix.mobile.vending.billing.util.IabResult;
import com.gardatix.mobile.vending.billing.util.Purchase;

class PurchaseFinishedListener extends DefaultInventoryListener implements
		IabHelper.OnIabPurchaseFinishedListener {

	final InAppBillingActivity activity;
	private Activity hostActivity;

	public PurchaseFinishedListener(InAppBillingActivity activity,
			InAppBillingActivity context, AndrosImpl andros) {
		super(context, andros);
		this.activity = activity;
		this.hostActivity = context;
	}

	@Override
	public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
		// Cleared first so that a new flow can start, whatever the outcome.
		InAppBillingActivity.billingStarted = false;
		LOG.debug("IAB purchase finished.");

		if (result.isFailure()) {
			LOG.debug("Failed to complete purchase: " + result);
			hostActivity.finish();
			return;
		} else {
			LOG.debug("Purchase was successful.");

			purchased = (purchase != null && verifyPurchase(purchase));

			// Unlike the inventory listener, this callback only logs an unverified purchase:
			// nothing is deleted and the activity stays open.
			if (purchased)
			{
				LOG.debug("Purchase found: " + purchase.toString());
				andros.saveInAppPurchaseObject(purchase, "beta.paid.version");
			} else {
				LOG.debug("Purchase was NOT verified");
			}
		}
	}

}
